/*
 * Represents one multipart or single-part body of a Message3: it parses the body from raw MIME
 * text, writes it back, and stores it in a binary form. The header is a MultipartEntry created on
 * demand that holds content type, boundary, charset, length and part count, while the owning
 * message holds the transfer encoding. parse reads the header, then either splits the stream on
 * boundary lines into child parts or decodes the rest as data; writeTo reverses this. readFields
 * and writeFields serialize the header inside a nested byte block tagged with a class name, so the
 * reader can rebuild the matching header class.
 */
package com.zalrelia.message;

import com.zalrelia.Base64Codec;
import com.zalrelia.QuotedPrintable;
import com.zalrelia.RandomGuid;
import com.zalrelia.StreamUtil;
import com.zalrelia.message.http.HttpMultipartEntity;
import com.zalrelia.message.mime.MimeBaseHeader;
import com.zalrelia.message.mm7.MM7MultipartEntry;
import com.zalrelia.message.mms.MmsMessage;
import com.zalrelia.message.sms.SmsMultipartEntry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class is used to save a multipart body
 */

public class MultipartBody extends Multipart {

/* constructors and operators */

    public MultipartBody(Message3 owner) {
        super(owner);
    }

    /**
     * Factory used wherever this class builds a header lazily; an override must still return a
     * MultipartEntry because every caller here casts to it.
     */
    public MultipartHeader createHeader() {
        return new MultipartEntry(getOwner());
    }

    public void setEntryCount(int cnt) {
        MultipartEntry e = (MultipartEntry) getHeader();
        // The setters create the header on first use, whereas getBoundary returns null instead of
        // creating one.
        if (e == null) {
            e = (MultipartEntry) createHeader();
            setHeader(e);
        }

        e.setCount(cnt);
    }

    public String getBoundary() {
        MultipartEntry e = (MultipartEntry) getHeader();
        return ((e != null) ? e.getBoundary() : null);
    }

    public void setBoundary(String s) {
        MultipartEntry e = (MultipartEntry) getHeader();
        if (e == null) {
            e = (MultipartEntry) createHeader();
            setHeader(e);
        }

        e.setBoundary(s);
    }

/* public methods */

    public void parse(InputStream is) throws IOException {
        MultipartEntry e = (MultipartEntry) getHeader();
        if (e == null) {
            e = (MultipartEntry) createHeader();
            setHeader(e);
        }

        e.readRaw(is);

        // A missing content type is treated as text/plain and stored, so later steps and writeTo
        // see the default.
        String s = e.getContentType();
        if (s == null || s.length() <= 0) {
            s = "text/plain";
            e.setContentType(s);
        }

        // Any content type containing multipart, such as multipart/mixed, is split on boundary
        // lines; the boundary comes from the header just read and must be non-empty.
        if (s.indexOf("multipart") >= 0) {
            String boundary = e.getBoundary();
            if (boundary == null || boundary.length() <= 0) {
                throw new IOException("boundary is null");
            }

            // With boundary b, a line --b starts a child part that parses from the same stream, a
            // line --b-- ends the body, and any other line, such as preamble text, is skipped; end
            // of stream also ends the loop, with the count set from the parts found.
            while (true) {
                String str = StreamUtil.readLine(is);
                if (str == null) {
                    e.setCount(getPartCount());
                    return;
                }

                if (str.equals("--" + boundary)) {
                    Multipart part = createPart();
                    part.setBoundary(boundary);
                    part.parse(is);
                    addPart(part);
                    continue;
                }

                if (str.equals("--" + boundary + "--")) {
                    e.setCount(getPartCount());
                    return;
                }
            }
        } else {
            // When the owner has no encoding, one is chosen and stored on the owner: 8bit for a
            // type containing text, binary otherwise.
            String encoding = getOwner().getMessageEncodingName();
            if (encoding == null || encoding.length() <= 0) {
                if (s.indexOf("text") >= 0)
                    encoding = "8bit";
                else
                    encoding = "binary";

                getOwner().setMessageEncodingName(encoding);
            }

            // Identity encodings keep the remaining bytes unchanged, copied one by one until end
            // of stream.
            if (encoding.equalsIgnoreCase("8bit") || encoding.equalsIgnoreCase("7bit") || encoding.equalsIgnoreCase("binary")) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int b;
                while ((b = is.read()) != -1)
                    baos.write(b);

                baos.close();

                setData(baos.toByteArray());
            } else {
                // Base64 lines are joined without line breaks so the decoder sees one run of
                // characters; other encodings keep each line and its break, and blank lines become
                // bare breaks.
                boolean neednRR = encoding.equalsIgnoreCase("base64");

                String charset = e.getCharset();
                // Text content without a charset defaults to gb2312, which the quoted-printable
                // branch then uses to turn the decoded bytes into a string.
                if ((charset == null || charset.length() <= 0) && (s.indexOf("text")) >= 0) {
                    charset = "gb2312";
                    e.setCharset(charset);
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintWriter pw = new PrintWriter(baos);
                while (true) {
                    String str = StreamUtil.readLine(is);
                    if (str == null)
                        break;

                    if (str.length() <= 0) {
                        if (!neednRR) {
                            pw.println();
                            continue;
                        }
                    }

                    if (neednRR)
                        pw.print(str);
                    else
                        pw.println(str);
                }

                pw.close();
                baos.close();

                if (encoding.equalsIgnoreCase("base64")) {
                    setData(Base64Codec.decode(baos.toByteArray()));

                } else if (encoding.equalsIgnoreCase("quoted-printable")) {
                    String s0 = QuotedPrintable.decodeQuotedPrintable(baos.toString());
                    // The decoded string holds one char per byte, so ISO8859-1 recovers the raw
                    // bytes; with a charset they are read as that charset and re-encoded in the
                    // platform default.
                    if (charset == null || charset.length() <= 0)
                        setData(s0.getBytes("ISO8859-1"));
                    else
                        setData(new String(s0.getBytes("ISO8859-1"), charset).getBytes());

                } else {
                    setData(baos.toByteArray());
                }
            }
            // Content length is the decoded data length, not the encoded size read from the
            // stream.
            e.setContentLength(getDataLength());
        }
        e.setCount(getPartCount());
    }

    public void writeTo(OutputStream os) throws IOException {
        MultipartEntry b = (MultipartEntry) getHeader();
        String boundary = null;
        if (b != null) {
            String s = b.getContentType();
            // Only a type starting with multipart gets a boundary; if none is set, a random one is
            // generated and stored on the header so the header and the delimiter lines written
            // below match.
            if (s != null && s.length() > 0 && s.startsWith("multipart")) {
                boundary = b.getBoundary();
                if (boundary == null || boundary.length() <= 0) {
                    boundary = "--MultipartBody_" + RandomGuid.randomGuid(false) + "--";
                    b.setBoundary(boundary);
                }
            }
            b.writeRaw(os);
        }

        // This blank line ends the header block, and it is written even when there is no header.
        StreamUtil.writeLine(os, "");

        // A body with parts writes a fixed preamble, then each part after its --boundary line
        // followed by a blank line, and finally a closing --boundary-- line; data held by this
        // body itself is not written in that case.
        int n = getPartCount();
        if (n > 0) {
            StreamUtil.writeLine(os, "This is a multipart body in MIME format.");
            StreamUtil.writeLine(os, "It is created by ExampleSoft (www.examplesoft.example).");
            StreamUtil.writeLine(os, "");
            for (int i = 0; i < n; i++) {
                if (boundary != null && boundary.length() > 0) {
                    StreamUtil.writeLine(os, "--" + boundary);
                }
                Multipart part = getPart(i);
                part.writeTo(os);
                StreamUtil.writeLine(os, "");
            }
            if (boundary != null && boundary.length() > 0) {
                StreamUtil.writeLine(os, "--" + boundary + "--");
            }
            return;
        }

        byte[] data = getData();
        if (data == null || data.length <= 0) {
            return;
        }

        // The owner's encoding is created and set to base64 when absent, so writing changes the
        // owner's state.
        MessageEncoding me = getOwner().getMessageEncoding();
        if (me == null) {
            me = new MessageEncoding();
            getOwner().setMessageEncoding(me);
        }

        String encoding = me.getEncoding();
        if (encoding == null || encoding.length() <= 0) {
            encoding = "base64";
            me.setEncoding(encoding);
        }

        if (encoding.equalsIgnoreCase("base64")) {
            String s = new String(Base64Codec.encode(data));
            // The encoded text is split into lines of at most 76 characters; a 200-character
            // result gives lines of 76, 76 and 48.
            for (int i = 0; s != null && i < s.length(); i += 76) {
                int l = 76;
                if ((i + l) > s.length()) {
                    l = s.length() - i;
                }
                StreamUtil.writeLine(os, s.substring(i, i + l));
            }
        } else if (encoding.equalsIgnoreCase("quoted-printable")) {
            String s = new String(data);
            // The data is decoded with the platform charset, re-encoded as GB2312, and those bytes
            // are mapped one per char through ISO8859-1 before quoted-printable encoding.
            StreamUtil.writeLine(os, QuotedPrintable.encodeQuotedPrintable(new String(s.getBytes("GB2312"), "ISO8859-1")));
        } else {
            StreamUtil.writeBytes(os, data);
            StreamUtil.writeLine(os, "");
        }
    }

    public void readFields(DataInputStream dis) throws IOException {
        super.readFields(dis);

        Object o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof byte[])) {
                throw new IOException("invalid type of multipart entry");
            }
            byte[] b = (byte[]) o;
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dis0 = new DataInputStream(bais);

            MultipartEntry e = null;
            // The nested block begins with a name tag that selects the header class; a null or
            // unknown tag fails the read.
            String s = (String) StreamUtil.readTypedValue(dis0);
            if (s == null) {
                throw new IOException("entry(null) of multipart not supported");
            }

            if (s.equals("MM7MultipartEntry")) {
                e = new MM7MultipartEntry(getOwner());

            } else if (s.equals("HTTPMultipartEntry")) {
                e = new HttpMultipartEntity(getOwner());

            } else if (s.equals("MIMEMultipartEntry")) {
                e = new MimeBaseHeader(getOwner());

            } else if (s.equals("MMSMultipartEntry")) {
                e = new MmsMessage(getOwner());

            } else if (s.equals("SMSMultipartEntry")) {
                e = new SmsMultipartEntry(getOwner());

            } else if (s.equals("MultipartEntry")) {
                e = new MultipartEntry(getOwner());

            } else {
                throw new IOException("entry(" + s + ") of multipart not supported");
            }

            // The header is installed before its fields are read, so a failure part way leaves
            // this body holding a partly filled header.
            setHeader(e);
            e.readFields(dis0);

            dis0.close();
            bais.close();
        }
    }

    public void writeFields(DataOutputStream dos) throws IOException {
        super.writeFields(dos);

        MultipartEntry e = (MultipartEntry) getHeader();
        if (e != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos0 = new DataOutputStream(baos);

            // The tags must match those accepted by readFields; an entry matching none of the
            // listed classes is written as plain MultipartEntry and reads back as that base class.
            if (e instanceof MM7MultipartEntry) {
                StreamUtil.writeTypedValue(dos0, "MM7MultipartEntry");
            } else if (e instanceof HttpMultipartEntity) {
                StreamUtil.writeTypedValue(dos0, "HTTPMultipartEntry");
            } else if (e instanceof MimeBaseHeader) {
                StreamUtil.writeTypedValue(dos0, "MIMEMultipartEntry");
            } else if (e instanceof MmsMessage) {
                StreamUtil.writeTypedValue(dos0, "MMSMultipartEntry");
            } else if (e instanceof SmsMultipartEntry) {
                StreamUtil.writeTypedValue(dos0, "SMSMultipartEntry");
            } else {
                StreamUtil.writeTypedValue(dos0, "MultipartEntry");
            }

            e.writeFields(dos0);

            dos0.close();
            baos.close();

            StreamUtil.writeTypedValue(dos, baos.toByteArray());
        } else {
            // A single zero byte is written in place of the nested block when there is no header.
            dos.writeByte(0);
        }
    }

    public void dump(PrintWriter pw) {
        pw.println("MultipartBody.dump : dump multipart body !");
        dump(pw, this);
    }

    public static void dump(PrintWriter pw, MultipartBody mpb) {
        pw.println("MultipartBody.dump : dump multiparts !");
        Multipart.dumpMultipart(pw, mpb);
    }
}
