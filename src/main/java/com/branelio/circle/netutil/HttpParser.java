/*
 * Collects raw socket bytes, chunk by chunk, in a fixed 4 KB buffer until it holds one whole HTTP
 * header block. A request block starts at "GET " and a response block at "HTTP/1.1 ", and each
 * ends at the blank line. It then returns a BodyInfo holding the header text plus any bytes that
 * came after it, and BodyInfo parses the status code, Content-Length, Content-Range or Range, and
 * the keep-alive flag from that text. Static helpers build GET, POST and audio response header
 * strings, and rewrite a captured request's host, port and Range so it can be forwarded. The
 * buffer state carries over between getRequestBody or getResponseBody calls, so one instance
 * follows one byte stream, and clearHttpBody starts it over.
 */
package com.branelio.circle.netutil;

import java.net.URL;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;


public class HttpParser {
    public final static Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Blank line that ends every header block; getHttpBody keeps it at the end of
     * BodyInfo.content.
     */
    public final static String HTTP_BODY_END_STR = "\r\n\r\n";
    public final static byte[] HTTP_BODY_END = HTTP_BODY_END_STR.getBytes(UTF8);
    public final static String HTTP_RESPONSE_BEGIN_STR = "HTTP/1.1 ";
    public final static byte[] HTTP_RESPONSE_BEGIN = HTTP_RESPONSE_BEGIN_STR.getBytes(UTF8);
    public final static byte[] HTTP_REQUEST_BEGIN = "GET ".getBytes(UTF8);

    public static final String HTTP_REQUEST_LINE1_END = " HTTP/";
    public static final String HTTP_RESPONSE_CONTENT_RANGE = "Content-Range: bytes ";
    public static final String HTTP_RESPONSE_CONTENTLENGTH = "Content-Length: ";
    public static final String HTTP_RESPONSE_CONNECTKEEPALIVE = "Connection: keep-alive";

    private final static String RANGE_PARAMS = "Range: bytes=";
    private final static String RANGE_PARAMS_0 = RANGE_PARAMS + "0-";
    /**
     * Header bytes that can wait for their terminator: a header longer than this never completes,
     * because getHttpBody discards the gathered bytes when they would overflow.
     */
    private final static int HEADER_BUFFER_LENGTH_MAX = 1024 * 4;


    /**
     * A request header text ready to forward, with the start offset of its Range header.
     */
    public static class ProxyRequest {
        public String body;
        public long rangestart;

        /**
         * Records the new start and rewrites the Range line in body. Body must already contain
         * "Range: bytes=" followed by CRLF, which getProxyRequest guarantees by inserting "Range:
         * bytes=0-" when it is absent.
         */
        public void update(long start,long end){
            rangestart = start;
            body = HttpParser.modifyRequestRange(body,rangestart,end);
        }
    }

    /**
     * Parsed header block: content is the header text including its terminating blank line, and
     * data holds any bytes that arrived after it in the same buffer, or null when there are none.
     */
    public static class BodyInfo {
        public String content;
        public byte[] data = null;
        public int responseCode;
        public long rangestart;
        public long rangeend;
        public long rangetotal;
        public boolean hasLength = false;
        public boolean keepalive = false;

        /**
         * Returns the text between "cacheinfoid=" and the next space, e.g. "GET /a?cacheinfoid=42
         * HTTP/1.1" gives "42"; returns null when the marker is missing or has no space after it.
         */
        public String getCacheInfoId(){
            String ret = null;
            int idx = content.indexOf("cacheinfoid=");
            if(idx>=0){
                int eidx = content.indexOf(" ",idx);
                if(eidx>=0)
                    ret = content.substring(idx+"cacheinfoid=".length(),eidx);
            }
            return ret;
        }

        /**
         * Returns false only when the status line lacks two spaces or an unexpected exception
         * occurs; any other missing or unparsable field leaves its default and still returns true.
         */
        public boolean updateResponseBodyInfo() {
            try {
                // Case-sensitive match on the exact lowercase "Connection: keep-alive"; any other
                // spelling leaves keepalive false.
                keepalive = (content.indexOf(HTTP_RESPONSE_CONNECTKEEPALIVE) > 0);
                int i2;
                // The status code is the text between the first two spaces, so "HTTP/1.1 206
                // Partial Content" gives 206; if it does not parse, responseCode keeps its earlier
                // value.
                int i1 = content.indexOf(" ");
                if (i1 < 0) return false;
                i1++;
                i2 = content.indexOf(" ", i1);
                if (i2 < 0) return false;
                try {
                    String ret = content.substring(i1, i2);
                    responseCode = Integer.valueOf(ret);
                } catch (Throwable e) {
                }
                i1 = i2 + 1;
                // Reset first, so a response without range headers reports zeros and hasLength
                // false instead of values from an earlier parse.
                rangetotal = rangestart = rangeend = 0;
                hasLength = false;
                // Content-Length is stored as rangetotal for now; a Content-Range header found
                // later replaces it with the total after the slash.
                i2 = content.indexOf(HTTP_RESPONSE_CONTENTLENGTH, i1);
                if (i2 > 0) {
                    i2 += HTTP_RESPONSE_CONTENTLENGTH.length();
                    int i3 = content.indexOf("\r", i2);
                    if (i3 > 0) {
                        try {
                            String ret = content.substring(i2, i3);
                            rangetotal = Long.valueOf(ret);
                        } catch (Throwable e) {

                        }
                    }
                }
                // Example: "Content-Range: bytes 100-199/1000" gives rangestart 100, rangeend 199
                // and rangetotal 1000. hasLength becomes true only after the parser reaches the CR
                // that ends this line, and each early return keeps whatever was parsed before it.
                i2 = content.indexOf(HTTP_RESPONSE_CONTENT_RANGE, i1);
                if (i2 < 0) return true;
                i1 = i2 + HTTP_RESPONSE_CONTENT_RANGE.length();
                i2 = content.indexOf("-", i1);
                if (i2 < 0) return true;
                try {
                    String ret = content.substring(i1, i2);
                    rangestart = Long.valueOf(ret);
                } catch (Throwable e) {

                }
                i1 = i2 + 1;
                i2 = content.indexOf("/", i1);
                if (i2 < 0) return true;
                try {
                    String ret = content.substring(i1, i2);

                    rangeend = Long.valueOf(ret);
                } catch (Throwable e) {
                }
                i1 = i2 + 1;
                i2 = content.indexOf("\r", i1);
                if (i2 < 0) return true;
                try {
                    String ret = content.substring(i1, i2);

                    rangetotal = Long.valueOf(ret);
                } catch (Throwable e) {

                }
                hasLength = true;

            } catch (Throwable e) {
                return false;
            }
            return true;

        }

        /**
         * Reads the Range header, e.g. "Range: bytes=500-999" gives rangestart 500, rangeend 999
         * and hasLength true. With no Range header it returns true with zeros and hasLength false.
         */
        public boolean updateRequestBodyInfo() {
            try {
                // Reuses the response constant, so only the exact lowercase "Connection:
                // keep-alive" in the request sets keepalive.
                keepalive = (content.indexOf(HttpParser.HTTP_RESPONSE_CONNECTKEEPALIVE) > 0);
                int i1, i2;
                hasLength = false;
                rangestart = rangeend = 0;
                i1 = content.indexOf(HttpParser.RANGE_PARAMS);
                if (i1 < 0) return true;
                i1 += HttpParser.RANGE_PARAMS.length();
                i2 = content.indexOf("-", i1);
                if (i2 < 0) return true;

                try {
                    String ret = content.substring(i1, i2);
                    rangestart = Long.valueOf(ret);
                } catch (Throwable e) {

                }
                i1 = i2 + 1;
                // For an open range such as "500-" the text before CR is empty, so Long.valueOf
                // throws. The throw is caught, rangeend stays 0, and hasLength is still set to
                // true.
                i2 = content.indexOf("\r", i1);
                if (i2 < 0) return true;
                try {
                    String ret = content.substring(i1, i2);
                    rangeend = Long.valueOf(ret);
                } catch (Throwable e) {

                }
                hasLength = true;
            } catch (Throwable e) {
                return false;
            }
            return true;

        }
    }

    /**
     * Collects incoming chunks until a whole header block is present.
     */
    private byte[] headerBuffer = new byte[HEADER_BUFFER_LENGTH_MAX];
    /**
     * Number of valid bytes at the front of headerBuffer.
     */
    private int headerBufferLength = 0;
    /**
     * Index where the next marker search resumes, so bytes already scanned are not searched again.
     */
    private int headerBufferSearchOffset = 0;
    /**
     * Index of the start marker in headerBuffer, or -1 while it has not been found.
     */
    private int headerBufferStartIndex = -1;

    /**
     * Resets all four buffer fields with a new empty array; getHttpBody calls this after each full
     * header and on overflow.
     */
    public void  clearHttpBody(){
        headerBuffer = new byte[HEADER_BUFFER_LENGTH_MAX];
        headerBufferLength= 0;
        headerBufferStartIndex = -1;
        headerBufferSearchOffset=0;
    }

    /**
     * The port joins the Host line only when the URL names one, because getPort returns -1
     * otherwise. A Range line is added only when start > 0, and end only when end > 0: start 100
     * with end 0 gives "Range: bytes=100-", while start 0 gives no Range line at all.
     */
    public static String creteRequestHeader(URL u,long start,long end){
        // Fixed true here, so this builder always asks for a Keep-Alive connection.
        boolean keepalive =true;
        int port = u.getPort();
        String header = "GET "+u.getFile()+" HTTP/1.1\r\n"
                +"User-Agent: stagefright/1.2 (Linux;Android 5.1.1)\r\n"
                +"Host: "+u.getHost()+(port>0?":"+port:"")+"\r\n";
        if(start > 0){
            header += "Range: bytes="+start+"-";
            if(end>0) header+=end;
            header +="\r\n";
        }
        if(keepalive){
            header +="Connection: Keep-Alive\r\n";
        }else{
            header +="Connection: close\r\n";
        }

        header += "Accept-Encoding: gzip\r\n\r\n";
        return header;
    }

    /**
     * Same request line, Host and Range rules as creteRequestHeader, but it asks the server to
     * close the connection and to accept JSON.
     */
    public static String creteGetAPIRequestHeader(URL u,long start,long end){
        boolean keepalive =false;
        int port = u.getPort();
        String header = "GET "+u.getFile()+" HTTP/1.1\r\n"
                +"User-Agent: stagefright/1.2 (Linux;Android 5.1.1)\r\n"
                +"Host: "+u.getHost()+(port>0?":"+port:"")+"\r\n";
        if(start > 0){
            header += "Range: bytes="+start+"-";
            if(end>0) header+=end;
            header +="\r\n";
        }
        if(keepalive){
            header +="Connection: Keep-Alive\r\n";
        }else{
            header +="Connection: close\r\n";
        }

        header += "Accept: application/json\r\nAccept-Encoding: gzip\r\n\r\n";
        return header;
    }

    /**
     * bodysize becomes Content-Length, so the caller must write exactly that many form-encoded
     * bytes after this header.
     */
    public static String cretePostAPIRequestHeader(URL u,int bodysize){
        boolean keepalive =false;
        int port = u.getPort();
        String header = "POST "+u.getFile()+" HTTP/1.1\r\n"
                +"User-Agent: stagefright/1.2 (Linux;Android 5.1.1)\r\n"
                +"Host: "+u.getHost()+(port>0?":"+port:"")+"\r\n";
        if(keepalive){
            header +="Connection: Keep-Alive\r\n";
        }else{
            header +="Connection: close\r\n";
        }
        header += "Accept: application/json\r\nAccept-Encoding: gzip\r\n";
        header += "Content-Type: application/x-www-form-urlencoded;charset=utf-8\r\n";
        header += "Content-Length: "+bodysize+"\r\n\r\n";
        return header;
    }

    /**
     * Builds an audio/mpeg response header with Date and Last-Modified set to now in GMT. The US
     * locale keeps the day and month names in English, and each call gets a random ETag.
     */
    public static String creteResponseHeader(long start,long total,long size,boolean keepalive){
        SimpleDateFormat df = new  SimpleDateFormat( "EEE, d MMM yyyy HH:mm:ss 'GMT'" , Locale.US);
        df.setTimeZone( TimeZone.getTimeZone( "GMT" ));
        String gmt = df.format(Calendar.getInstance().getTime());
        String header = "HTTP/1.1 ";
        // 200 OK only for a whole body sent without keep-alive: start 0 and size == total == 5000
        // gives 200 with keepalive false, but 206 with keepalive true or with any start > 0.
        boolean fullcontent = start==0&&(size==total);
        if(fullcontent&&!keepalive) {
            header+="200 OK\r\n";
        } else {
            header+="206 Partial Content\r\n";
        }
        // Content-Range always ends at total - 1, whatever size is, e.g. start 100, total 1000
        // gives "bytes 100-999/1000".
        header +="Date: "+gmt+"\r\n"
                + "Last-Modified: "+gmt+"\r\n"
                + "Server: Apache/2.2.15 (CentOS)\r\n"
                + "ETag: \""+UUID.randomUUID( ).toString()+"\"\r\n"
                + "Accept-Ranges: bytes\r\n"
                + "Content-Length: "+size+"\r\n"
                + "Content-Range: bytes "+start+"-"+(total-1)+"/"+total+"\r\n";
        if(keepalive) {
            header +="Connection: keep-alive\r\n";
        } else {
            header +="Connection: close\r\n";
        }
        header +="Content-Type: audio/mpeg\r\n\r\n";
        return header;
    }

    /**
     * Feeds one received chunk; returns null until a whole request header from "GET " to the blank
     * line has arrived, then the parsed request.
     */
    public BodyInfo getRequestBody(byte[] bs, int len) {
        BodyInfo ret = getHttpBody(HTTP_REQUEST_BEGIN, HTTP_BODY_END, bs, len);
        if (ret != null) {
            ret.updateRequestBodyInfo();
        }
        return ret;
    }

    /**
     * Returns the text between the first begin and the next end after it; both must be present, or
     * substring throws or returns a wrong slice.
     */
    protected static String getSubString(String text,String begin,String end){
        int i1 = text.indexOf(begin) + begin.length();
        int i2 = text.indexOf(end,i1);
        return text.substring(i1,i2);
    }

    /**
     * Copies r's header and makes it ready to forward. Every srcHost occurrence anywhere in the
     * text becomes dstHost. ":srcPort" is removed when port is -1 and replaced by ":port"
     * otherwise. A keep-alive Connection line and a "Range: bytes=0-" line are added when missing.
     */
    public ProxyRequest getProxyRequest(BodyInfo r,String dstHost,int port,String srcHost,int srcPort){
        ProxyRequest ret = new ProxyRequest();
        ret.body = r.content;
        ret.body = ret.body.replace(srcHost,dstHost);
        if(port == -1){
            ret.body = ret.body.replace(":"+srcPort,"");
        }else{
            ret.body = ret.body.replace(":"+srcPort,":"+port);
        }

        if(!ret.body.contains("Connection: ")){
            // The replace hits the header's terminating blank line, which getHttpBody leaves as
            // the only "\r\n\r\n" at the end of content.
            ret.body = ret.body.replace("\r\n\r\n","\r\nConnection: keep-alive\r\n\r\n");
        }
        if(!ret.body.contains(RANGE_PARAMS)){
            ret.body = ret.body.replace("\r\n\r\n","\r\n"+RANGE_PARAMS_0+"\r\n\r\n");
        }
        // A Range line is now always present, so this reads its start, e.g. "Range: bytes=2048-"
        // gives 2048. A non-numeric start makes Long.valueOf throw NumberFormatException to the
        // caller.
        String si = getSubString(ret.body,RANGE_PARAMS,"-");
        ret.rangestart = Long.valueOf(si);

        return ret;
    }

    /**
     * Same as getRequestBody but looks for a block starting with "HTTP/1.1 " and parses it as a
     * response.
     */
    public BodyInfo getResponseBody(byte[] bs, int len) {
        BodyInfo ret = getHttpBody(HTTP_RESPONSE_BEGIN, HTTP_BODY_END, bs, len);
        if (ret != null) {
            ret.updateResponseBodyInfo();
        }
        return ret;
    }

    /**
     * Replaces the whole Range line up to CRLF. A negative end gives an open range, so start 4096
     * with end -1 gives "Range: bytes=4096-". The old line goes to replaceAll, which reads it as a
     * regular expression.
     */
    public static String modifyRequestRange(String reqbody, long start, long end) {
        int i1 = reqbody.indexOf(RANGE_PARAMS);
        int i2 = reqbody.indexOf("\r\n", i1);
        String oldrange = reqbody.substring(i1, i2);
        if (end < 0) {
            return reqbody.replaceAll(oldrange, RANGE_PARAMS + start + "-");
        } else {
            return reqbody.replaceAll(oldrange, RANGE_PARAMS + start + "-" + end);
        }
    }

    /**
     * Naive byte search of src[srcstart, srcend) for sub. It returns the index of the first full
     * match, -1 when there is none, and 0 for an empty pattern.
     */
    private int indexOf(byte[] src, int srcstart, int srcend, byte[] sub, int sublen) {
        if (sublen < 1)
            return 0;
        int i = 0;
        for (int j = srcstart; j < srcend; j++) {
            if (src[j] == sub[i]) {
                i++;
                if (i >= sublen)
                    return j - sublen + 1;
            } else {
                // On a mismatch, step back to just after where the partial match began. Searching
                // "GGET " for "GET ": the second G breaks the match at index 0, j returns to 0,
                // then the loop advances to 1 and finds the match there.
                j -= i;
                i = 0;
            }

        }
        return -1;
    }

    /**
     * Appends len bytes from bs, finds bodyBegin, then finds bodyEnd at or after it. Once both are
     * found it returns the block and resets the buffer. Otherwise it returns null and keeps the
     * bytes for the next chunk.
     */
    private BodyInfo getHttpBody(byte[] bodyBegin, byte[] bodyEnd, byte[] bs, int len) {
        int iend;
        BodyInfo ret = null;
        // If the new chunk would fill the buffer, all earlier bytes are dropped and gathering
        // starts over. len itself must stay below 4096, or the copy throws
        // IndexOutOfBoundsException.
        if (headerBufferLength + len >= headerBuffer.length) {
            clearHttpBody();
        }
        System.arraycopy(bs, 0, headerBuffer, headerBufferLength, len);
        headerBufferLength += len;
        if (headerBufferStartIndex < 0) {
            headerBufferStartIndex = indexOf(headerBuffer, headerBufferSearchOffset,
                    headerBufferLength, bodyBegin, bodyBegin.length);
            if (headerBufferStartIndex < 0) {
                // Resume the next search len - 1 bytes before the end, so a marker split across
                // two chunks is still found; with 10 bytes and "GET " (4) the next search starts
                // at 7.
                headerBufferSearchOffset = headerBufferLength - bodyBegin.length + 1;
                if (headerBufferSearchOffset < 0)
                    headerBufferSearchOffset = 0;
                return null;
            }
        }
        // The end marker is searched from no earlier than the start marker, so a blank line before
        // the block start is ignored.
        iend = indexOf(headerBuffer, Math.max(headerBufferSearchOffset, headerBufferStartIndex),
                headerBufferLength, bodyEnd, bodyEnd.length);
        if (iend < 0) {
            headerBufferSearchOffset = headerBufferLength - bodyEnd.length + 1;
            if (headerBufferSearchOffset < 0)
                headerBufferSearchOffset = 0;
            return null;
        } else {
            // Includes the terminator so content ends with the blank line.
            iend += bodyEnd.length;
            byte[] body = new byte[iend - headerBufferStartIndex];
            System.arraycopy(headerBuffer, headerBufferStartIndex, body, 0, body.length);
            ret = new BodyInfo();
            ret.content = new String(body, UTF8);
            // Bytes after the header, e.g. the first part of a response body, go to data instead
            // of being lost when the buffer is cleared.
            if (headerBufferLength > headerBufferStartIndex + body.length) {
                byte[] other = new byte[headerBufferLength - headerBufferStartIndex - body.length];
                System.arraycopy(headerBuffer, headerBufferStartIndex + body.length, other, 0,
                        other.length);
                ret.data = other;
            }
            // Also drops any bytes that came before the start marker.
            clearHttpBody();
        }
        return ret;

    }

}
