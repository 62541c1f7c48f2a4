package br.framework.classes.DataBase;

import br.framework.classes.helpers.MemoryStream;
import br.framework.interfaces.IConnection;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Holds one blob column value in memory and moves it between files, streams and the row picked by
 * condition.
 */
public class BlobFieldManager implements Serializable {
    private static final long serialVersionUID = 489453437313399457L;
    private String fieldName;
    private String tableName;
    private MemoryStream value;
    private IConnection connection;
    private String condition;

    public BlobFieldManager(IConnection connection, String fieldName, String tableName, String condition) {
        this.fieldName = fieldName;//nome do campo blod na tabela
        this.tableName = tableName;//nome da tabela
        this.connection = connection;//conexão aberta com o banco de dados
        this.condition = condition;//condição para atualização/pesquisa da entrada correspondente
        this.value = new MemoryStream();//conteúdo em memória para edição/visualização
    }

/*carrega o conteuto do arquivo para a memória*/

    public void loadFromFile(String fileName) throws FileNotFoundException, IOException {
        this.value.loadFromFile(fileName);
    }

/*carrega o conteuto do IniputStream para a memória*/

    public void loadFromStream(InputStream in) throws IOException {
        this.value.loadFromStream(in);
    }

/*Salva o conteúdo da memória em disco*/

    public void saveToFile(String fileName) throws FileNotFoundException, IOException {
        this.value.saveToFile(fileName);
    }

/*Salva o conteúdo da memória no OutputStream*/

    public void saveToStream(OutputStream out) throws IOException {
        this.value.saveToStream(out);
    }

/*salva o conteúdo da memóroa para o campo definido (fieldName) na tabela definida (tableName)*/

    public void saveToDataBase() throws SQLException, IOException {
        ByteArrayInputStream in;
        in = new ByteArrayInputStream(this.value.getBytes());
        // Table, field and condition are joined into the SQL as given, so condition must be valid
        // SQL after WHERE; every matching row gets the same value.
        PreparedStatement ps = this.connection.prepareStatement("UPDATE " + tableName + " SET " + fieldName + "=? WHERE " + condition);
        // The declared length is the in-memory size as an int, the byte count the driver reads
        // from the stream.
        try {
            ps.setBinaryStream(1, in, this.value.size().intValue());
            ps.executeUpdate();
        } finally {
            ps.close();
            in.close();
        }

    }

/*carrega o conteúdo do campo definido da entreada espeicifcada na memória*/

    public void loadFromDataBase() throws SQLException, IOException {
        PreparedStatement ps = this.connection.prepareStatement("SELECT " + fieldName + " FROM " + tableName + " WHERE " + condition);
        try {
            java.sql.ResultSet res = ps.executeQuery();
            InputStream in = null;
            // Only the first matching row is read; with no row or a null column the in-memory value
            // is left as it was.
            if (res.next()) {
                in = res.getBinaryStream(fieldName);
            }
            if (in != null) {
                this.value.loadFromStream(in);
            }
            res.close();
        } finally {
            // Closing the statement also closes its result set when reading fails.
            ps.close();
        }
    }

/*Retorna o conteúdo que está na memória*/
    
    public MemoryStream getValue() {
        return value;
    }

}
