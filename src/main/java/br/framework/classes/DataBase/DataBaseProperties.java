/*
 * Holds database connection settings as a serializable bean. Both constructors go through
 * buildResources, which stores the given database name, encoding, locale and client encoding
 * values and fills the rest with defaults: empty strings for credentials, address, instance,
 * service and tablespace, port 5432, auto-commit off, connection limit -1 and 20 max connections.
 * serverType and tnsName stay null until set. Two accessors normalize values: setUserName
 * lowercases on write and getDataBaseName lowercases on read, both turning null into an empty
 * string.
 */
package br.framework.classes.DataBase;

import br.framework.classes.helpers.Types;

import java.io.Serializable;

public class DataBaseProperties implements Serializable {
    private static final long serialVersionUID = 489453437314599457L;
    private String userName;
    private String password;
    private String hostAdress;
    /**
     * Null until setTnsName is called, since buildResources leaves it out.
     */
    private String tnsName;
    private String dataBaseName;
    private Integer port;
    private String driverName;
    private Boolean autoCommit;
    private Integer connectionLimit;
    private String encoding;
    private String lc_Collate;
    private String lc_CType;
    private String instance;
    private String tableSpace;
    private String serviceName;
    private String clientEncoding;
    /**
     * Null until setServerType is called; neither constructor sets it.
     */
    private Types.DataBase serverType;
    /**
     * Separate from connectionLimit: this defaults to 20 while connectionLimit defaults to -1.
     */
    private Integer maxConnections;
    
    public DataBaseProperties(String dataBaseName, String encoding, String lc_Collate, String lc_CType, String clientEncoding) {
        this.buildResources(dataBaseName, encoding, lc_Collate, lc_CType, clientEncoding);
    }

/*será utilizado cliente_encoding como codificação padrão*/
    
    public DataBaseProperties(String dataBaseName, String encoding, String lc_Collate, String lc_CType) {
        // Passes an empty clientEncoding, so getClientEncoding returns "" rather than null for
        // objects built this way.
        this.buildResources(dataBaseName, encoding, lc_Collate, lc_CType, "");
    }
    
    /**
     * Shared by both constructors so that every instance starts from the same defaults for the
     * fields not passed in.
     */
    private void buildResources(String dataBaseName, String encoding, String lc_Collate, String lc_CType, String clientEncoding) {
        this.connectionLimit = -1;
        this.userName = "";
        this.password = "";
        this.hostAdress = "";
        this.instance = "";
        this.serviceName = "";
        this.tableSpace = "";
        this.dataBaseName = dataBaseName;
        this.port = 5432;
        this.driverName = "";
        this.autoCommit = false;
        this.connectionLimit = -1;
        this.encoding = encoding;
        this.lc_Collate = lc_Collate;
        this.lc_CType = lc_CType;
        this.clientEncoding = clientEncoding;
        this.maxConnections = 20;
        
    }
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        // A null name becomes "", so getUserName never returns null after this runs; "Admin" is
        // stored as "admin".
        if (userName == null) {
            userName = "";
        }
        // Lowercasing happens on write, so the stored value and every later read agree in case.
        this.userName = userName.toLowerCase();
    }
    
    public String getTableSpace() {
        return tableSpace;
    }
    
    public void setTableSpace(String tableSpace) {
        this.tableSpace = tableSpace;
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        // Stored as given, with no null check or case change, unlike setUserName.
        this.password = password;
    }
    
    public String getHostAdress() {
        return hostAdress;
    }
    
    public void setHostAdress(String hostAdress) {
        this.hostAdress = hostAdress;
    }
    
    public String getDataBaseName() {
        // Null is replaced in the field itself, so this getter writes state; a constructor given a
        // null name still reads back "".
        if (dataBaseName == null) {
            dataBaseName = "";
        }
        // Only the returned value is lowercased: "SalesDB" stays stored as given and is read as
        // "salesdb".
        return dataBaseName.toLowerCase();
    }
    
    public void setDataBaseName(String dataBaseName) {
        // Stores the name unchanged; any case folding happens only in getDataBaseName.
        this.dataBaseName = dataBaseName;
    }
    
    public Integer getPort() {
        return port;
    }
    
    public void setPort(Integer port) {
        this.port = port;
    }
    
    public String getDriverName() {
        return driverName;
    }
    
    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }
    
    public Boolean getAutoCommit() {
        return autoCommit;
    }
    
    public void setAutoCommit(Boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

/*limite de conexões a serem feitas 
 * valores menores que zero indica número ilimitados de conexões
 * porém o que manda é o que estará definido no driver de conexão*/
    
    public Integer getConnectionLimit() {
        return connectionLimit;
    }
    
    public void setConnectionLimit(Integer connectionLimit) {
        // No range check: any value, including negatives meaning unlimited, is stored as given.
        this.connectionLimit = connectionLimit;
    }
    
    public String getEncoding() {
        return encoding;
    }
    
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
    
    public String getLC_Collate() {
        return lc_Collate;
    }
    
    public void setLC_Collate(String lc_Collate) {
        this.lc_Collate = lc_Collate;
    }
    
    public String getLC_CType() {
        return lc_CType;
    }
    
    public void setLC_CType(String lc_CType) {
        this.lc_CType = lc_CType;
    }
    
    public String getInstance() {
        return instance;
    }
    
    public void setInstance(String instance) {
        this.instance = instance;
    }
    
    public String getServiceName() {
        return serviceName;
    }
    
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    
    public String getClientEncoding() {
        return clientEncoding;
    }
    
    public void setClientEncoding(String clientEncoding) {
        this.clientEncoding = clientEncoding;
    }
    
    public Types.DataBase getServerType() {
        return serverType;
    }
    
    public void setServerType(Types.DataBase serverType) {
        // Nothing else in this class reads serverType, so setting it changes no other accessor's
        // result.
        this.serverType = serverType;
    }
    
    public String getTnsName() {
        return tnsName;
    }
    
    public void setTnsName(String tnsName) {
        this.tnsName = tnsName;
    }
    
    public Integer getMaxConnections() {
        return maxConnections;
    }
    
    public void setMaxConnections(Integer maxConnections) {
        // Stored as given without validation against connectionLimit.
        this.maxConnections = maxConnections;
    }
    
}
