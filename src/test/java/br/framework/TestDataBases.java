/*
 * Builds the connection settings for the MySQL and PostgreSQL test servers. Both public factories
 * call properties with a server prefix and a JDBC driver class. properties then reads host, port,
 * user and password from system properties named after that prefix.
 */
package br.framework;

import br.framework.classes.DataBase.DataBaseProperties;

/**
 * Settings of the test servers, read from the system properties that the pom hands to the tests.
 */
public final class TestDataBases {

    private TestDataBases() {
    }

    public static DataBaseProperties postgres(String dataBaseName) {
        return properties("postgres", "org.postgresql.Driver", dataBaseName);
    }

    public static DataBaseProperties mysql(String dataBaseName) {
        return properties("mysql", "com.mysql.cj.jdbc.Driver", dataBaseName);
    }

    private static DataBaseProperties properties(String server, String driver, String dataBaseName) {
        DataBaseProperties properties = new DataBaseProperties(dataBaseName, "UTF8", "en_US.UTF-8", "en_US.UTF-8", "UTF8");
        properties.setDriverName(driver);
        // For example mysql reads mysql.host, mysql.port, mysql.user and mysql.password.
        properties.setHostAdress(System.getProperty(server + ".host"));
        // Integer.valueOf throws NumberFormatException when the port property is missing or not a
        // number, so the tests cannot run without it.
        properties.setPort(Integer.valueOf(System.getProperty(server + ".port")));
        properties.setUserName(System.getProperty(server + ".user"));
        properties.setPassword(System.getProperty(server + ".password"));
        return properties;
    }
}
