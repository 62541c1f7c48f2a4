/*
 * Holds the settings for one outgoing mail message: server host and SMTP port, sender and
 * recipient, subject, message text in a StringList, credentials, SSL and TLS flags and content
 * type. It only stores these values through getters and setters, with no checks and no sending of
 * its own.
 */
package br.framework.classes.helpers;

public class MailConfiguration {
    /**
     * Starts as an empty string rather than null, unlike contentType, which stays null until
     * setContentType is called.
     */
    private String hostName               = "";
    private MailName mailTo;
    private MailName mailFrom;
    private String subject;
    private StringList msg;
    private UserAutentication authentication;
    private Integer smtpPort;
    private Boolean ssl;
    private Boolean tls;
    private String contentType;

    /**
     * Only the authentication and the two addresses come from the caller. The subject starts
     * empty, the message list empty, the port at 0, and SSL and TLS both off, so each must be set
     * when needed.
     */
    public MailConfiguration(UserAutentication authentication, MailName  mailTo, MailName  mailFrom) {
        this.mailTo = mailTo;
        this.mailFrom = mailFrom;
        this.subject = "";
        this.msg = new StringList();
        this.authentication = authentication;
        this.smtpPort = 0;
        this.ssl = Boolean.FALSE;
        this.tls = Boolean.FALSE;
    }

    public String getHostName()
    {
        return hostName;
    }

    public void setHostName(String hostName)
    {
        this.hostName = hostName;
    }

    public MailName getMailTo()
    {
        return mailTo;
    }

    /**
     * These setters and the sender getter spell "mail" in lowercase while getMailTo does not, so
     * callers must use these exact names.
     */
    public void setmailTo(MailName  mailTo)
    {
        this.mailTo = mailTo;
    }

    public MailName getmailFrom()
    {
        return mailFrom;
    }

    public void setmailFrom(MailName  mailFrom)
    {
        this.mailFrom = mailFrom;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public StringList getMsg()
    {
        return msg;
    }

    public void setMsg(StringList msg)
    {
        this.msg = msg;
    }

    public UserAutentication getAuthentication()
    {
        return authentication;
    }

    public void setAuthentication(UserAutentication authentication)
    {
        this.authentication = authentication;
    }

    public Integer getSmtpPort()
    {
        return smtpPort;
    }

    public void setSmtpPort(Integer smtpPort)
    {
        this.smtpPort = smtpPort;
    }

    public Boolean getSsl()
    {
        return ssl;
    }

    public void setSsl(Boolean ssl)
    {
        this.ssl = ssl;
    }

    public Boolean getTls()
    {
        return tls;
    }

    public void setTls(Boolean tls)
    {
        this.tls = tls;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }


}
