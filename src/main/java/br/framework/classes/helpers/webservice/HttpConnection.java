/*
 * Sends one HTTP request per connect call through a single pooled Apache HttpClient shared by all
 * instances, and keeps the body in a MemoryStream. The caller fills the document with the request
 * body, sets contentType, and then calls connect with a URL and a method. The same document is
 * cleared and refilled with the response body, and statusCode then holds either the HTTP status or
 * one of the local error codes. The shared client is built lazily under the class lock and is kept
 * until clearHttpInstance or close discards it.
 */
package br.framework.classes.helpers.webservice;

import br.framework.classes.helpers.MemoryStream;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.ssl.SSLContextBuilder;

public class HttpConnection {

    /**
     * These local codes are four-digit, above every three-digit HTTP status, so a caller can tell
     * a caught transport failure from a server reply by value alone.
     */
    public static final int TIMEOUT_ERROR = 1000;
    public static final int PROTOCOL_ERROR = 1001;
    public static final int SOCKET_ERROR = 1002;
    public static final int IO_ERROR = 1003;

    private String urlAdress;
    private Integer statusCode;
    private MemoryStream document;
    private MethodType methodType;
    private ContentType contentType;
    private List<Cookie> cookies;
    private Integer timeOut;

    public enum MethodType {

        Post,
        Get,
        Put,
        Delete,
    }

    public enum ContentType {

        application_Json,
        application_XML,
        text_Plain,
        text_Html,
        multipart_form_data,
        application_form_urlencoded,
    }
    
    /**
     * Read only when the shared client is built. A change takes effect only after
     * clearHttpInstance or close forces a rebuild.
     */
    private static Integer maxConnections = 4;
    /**
     * Created lazily by getHttpsClient and shared by every HttpConnection; all access goes through
     * synchronized static methods.
     */
    private static CloseableHttpClient clientInstance;

    /**
     * The status starts at 0 until connect sets it. The document starts as an empty MemoryStream
     * that the caller fills with the request body.
     */
    public HttpConnection(String urlAdress, Integer timeOut) {
        this.timeOut = timeOut;
        setStatusCode(0);
        this.urlAdress = urlAdress;
        setDocument(new MemoryStream());
    }

    /**
     * Maps the enum to a MIME type string. Null and any value without its own branch fall back to
     * text/plain, so connect always has a content type to set on a body.
     */
    public static String convert(ContentType contentType) {
        if (contentType == ContentType.application_Json) {
            return "application/json";
        } else if (contentType == ContentType.application_XML) {
            return "application/xml";
        } else if (contentType == ContentType.text_Plain) {
            return "text/plain";
        } else if (contentType == ContentType.multipart_form_data) {
            return "multipart/form-data";
        } else if (contentType == ContentType.application_form_urlencoded) {
            return "application/x-www-form-urlencoded";
        } else if (contentType == ContentType.text_Html) {
            return "text/html";
        } else {
            return "text/plain";
        }
    }

    /**
     * The value is also used as the per-route limit, so with the default of 4 a single host can
     * take every pooled connection.
     */
    public static synchronized void setMaxConnection(Integer maxConnections) {
        HttpConnection.maxConnections = maxConnections;
    }

    public static synchronized Integer getMaxConnection() {
        return maxConnections;
    }

    /**
     * Builds the client once. It uses plain sockets for http and TLS sockets with the default host
     * name verifier for https. All connections come from one pool capped at maxConnections in
     * total and per route, and the same instance is returned until it is cleared.
     */
    public static synchronized CloseableHttpClient getHttpsClient() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (clientInstance == null) {
            
            SSLContextBuilder builder = new SSLContextBuilder();
            
            SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(builder.build(), SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create().register("http", new PlainConnectionSocketFactory()).register("https", sslsf).build();            
            PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(registry);

            cm.setMaxTotal(maxConnections);
            cm.setDefaultMaxPerRoute(maxConnections);
            HttpClientBuilder clientBuilder = HttpClients.custom();
            clientBuilder.setMaxConnPerRoute(maxConnections);
            clientInstance = clientBuilder.setSSLSocketFactory(sslsf).setConnectionManager(cm).build();
        }
        return clientInstance;
    }

    /**
     * Closing shuts down the pool. Setting the field to null makes the next getHttpsClient build a
     * fresh client, which picks up any new maxConnections.
     */
    public static synchronized void clearHttpInstance() throws IOException {
        if (clientInstance != null) {
            clientInstance.close();
        }
        clientInstance = null;
    }

    /**
     * After this, the next successful connect creates a new empty list instead of clearing the old
     * one.
     */
    public void clearCookies() {
        cookies = null;
    }

    /**
     * Runs one request and returns an HttpResponse instead of throwing for the transport failures
     * it catches. The legacy HttpParams carry HTTP/1.1, a UTF-8 content charset, a connect timeout
     * of timeOut milliseconds and keep-alive turned off, and each request gets them through
     * setParams. timeOut is unboxed here, so it must not be null.
     */
    public HttpResponse connect(String url, MethodType methodType) throws HttpException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        HttpConnectionParams.setConnectionTimeout(params, timeOut);
        HttpConnectionParams.setSoKeepalive(params, false);

        String contentTypeStr = convert(contentType);
        String errorMessage = "";
        HttpUriRequest httpUriRequest = null;
        // Runs before the try block, so errors from building the TLS context reach the caller
        // unchanged.
        CloseableHttpClient client = getHttpsClient();
        try {
            HttpEntity entity = null;
            CloseableHttpResponse response = null;

            if (methodType == MethodType.Post) {
                HttpPost method = new HttpPost(url);
                httpUriRequest = method;
                // The whole document is streamed as the body, with its size as the length;
                // intValue means that size must fit in an int.
                entity = new InputStreamEntity(getDocument().toInputStream(), getDocument().size().intValue());
                ((InputStreamEntity) entity).setContentType(contentTypeStr);
                method.setParams(params);
                method.setEntity(entity);
                response = client.execute(method);
            } else if (methodType == MethodType.Put) {
                HttpPut method = new HttpPut(url);
                httpUriRequest = method;
                entity = new InputStreamEntity(getDocument().toInputStream(), getDocument().size().intValue());
                ((InputStreamEntity) entity).setContentType(contentTypeStr);
                method.setParams(params);
                method.setEntity(entity);
                response = client.execute(method);
            } else if (methodType == MethodType.Delete) {
                // The entity is built before the request, and RequestBuilder creates a DELETE that
                // carries the document as its body.
                entity = new InputStreamEntity(getDocument().toInputStream(), getDocument().size().intValue());
                ((InputStreamEntity) entity).setContentType(contentTypeStr);
                HttpUriRequest method = RequestBuilder.delete(url).setEntity(entity).build();
                httpUriRequest = method;
                method.setParams(params);
                response = client.execute(method);
            } else if (methodType == MethodType.Get) {
                // GET sends no body; the document stays as it is until the reply replaces it.
                HttpGet method = new HttpGet(url);
                httpUriRequest = method;
                method.setParams(params);
                response = client.execute(method);
            }

            // methodType must be one of the four values. With null, no branch runs, response stays
            // null, and this line throws a NullPointerException that is not caught.
            StatusLine statusLine = response.getStatusLine();
            setStatusCode(statusLine.getStatusCode());
            HttpEntity entityResponse = response.getEntity();

            // The cookie list is created on first use and emptied on later calls, so no entries
            // carry over between requests.
            if (getCookies() == null) {
                setCookies(new ArrayList());
            } else {
                getCookies().clear();
            }

            // A reply without a body (204 No Content) has no entity and leaves the document empty.
            InputStream content = entityResponse == null ? InputStream.nullInputStream() : entityResponse.getContent();

            // The request body is dropped only after the request has run, and the same
            // MemoryStream then holds the reply. The caller must refill it before the next POST,
            // PUT or DELETE.
            getDocument().clear();
            getDocument().loadFromStream(content);
        } catch (ConnectTimeoutException e) {
            errorMessage = e.getMessage();
            getDocument().clear();
            statusCode = TIMEOUT_ERROR;
        } catch (SocketException e) {
            errorMessage = e.getMessage();
            getDocument().clear();
            statusCode = SOCKET_ERROR;
        } catch (IOException e) {
            errorMessage = e.getMessage();
            getDocument().clear();
            statusCode = IO_ERROR;
        } finally {
            // Returns the connection to the pool whether or not the body was read. Each cast
            // matches the class its branch created; the RequestBuilder DELETE is cast only to
            // HttpRequestBase.
            if (httpUriRequest != null) {
                if (methodType == MethodType.Post) {
                    ((HttpPost) httpUriRequest).releaseConnection();
                } else if (methodType == MethodType.Get) {
                    ((HttpGet) httpUriRequest).releaseConnection();
                } else if (methodType == MethodType.Delete) {
                    ((HttpRequestBase) httpUriRequest).releaseConnection();
                } else if (methodType == MethodType.Put) {
                    ((HttpPut) httpUriRequest).releaseConnection();                    
                }
            }
        }

        // statusCode is the HTTP status on success or a local code after a caught failure;
        // errorMessage stays empty on success.
        return new HttpResponse(statusCode, getDocument(), errorMessage);
    }

    /**
     * Closes the client shared by every instance, and builds one first if none exists. Like
     * clearHttpInstance, it drops the cached field, so the next connect builds a new client.
     * Failures are logged and not rethrown.
     */
    public void close() {
        // The security exceptions can only come from getHttpsClient, which builds a client here
        // when none is cached.
        try {
            getHttpsClient().close();
            clearHttpInstance();
        } catch (IOException ex) {
            Logger.getLogger(HttpConnection.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(HttpConnection.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyStoreException ex) {
            Logger.getLogger(HttpConnection.class.getName()).log(Level.SEVERE, null, ex);
        } catch (KeyManagementException ex) {
            Logger.getLogger(HttpConnection.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getUrlAdress() {
        return urlAdress;
    }

    public void setUrlAdress(String urlAdress) {
        this.urlAdress = urlAdress;
    }

    public MemoryStream getDocument() {
        return document;
    }

    public void setDocument(MemoryStream document) {
        this.document = document;
    }

    public MethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(MethodType methodType) {
        this.methodType = methodType;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * connect reads this through convert, so null sends text/plain.
     */
    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    /**
     * connect also sets this after every reply or caught failure.
     */
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public List<Cookie> getCookies() {
        return cookies;
    }

    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }

}
