/*
 * Models one node of a multipart message tree: each node has an optional header, leaf data bytes
 * and an ordered list of child nodes, all sharing one owner message. parse reads MIME-style text
 * and recurses into a new child at each boundary line, and writeTo writes the same shape back,
 * picking a boundary and transfer encoding when none is set. readFields and writeFields use a
 * typed binary format in which the header and each child carry a string tag that selects the class
 * to rebuild, so both tag tables must stay in step.
 */
package com.zalrelia.message;

import com.zalrelia.Base64Codec;
import com.zalrelia.RandomGuid;
import com.zalrelia.HexUtil;
import com.zalrelia.QuotedPrintable;
import com.zalrelia.StreamUtil;
import com.zalrelia.message.http.HttpMultipart;
import com.zalrelia.message.http.HttpMultipartBody;
import com.zalrelia.message.http.HttpMultipartHeader;
import com.zalrelia.message.mime.MimePart;
import com.zalrelia.message.mime.MimeBody;
import com.zalrelia.message.mime.MimeExtendedHeader;
import com.zalrelia.message.mms.MmsMultipart;
import com.zalrelia.message.mms.MmsMultipartBody;
import com.zalrelia.message.mms.MmsMultipartHeader;
import com.zalrelia.message.sms.CmppMultipart;
import com.zalrelia.message.sms.CmppMultipartBody;
import com.zalrelia.message.sms.CngpMultipart;
import com.zalrelia.message.sms.CngpMultipartBody;
import com.zalrelia.message.sms.PduMultipart;
import com.zalrelia.message.sms.PduMultipartBody;
import com.zalrelia.message.sms.SgipMultipart;
import com.zalrelia.message.sms.SgipMultipartBody;
import com.zalrelia.message.sms.SmgpMultipart;
import com.zalrelia.message.sms.SmgpMultipartHeader;
import com.zalrelia.message.sms.SmiasMultipart;
import com.zalrelia.message.sms.SmiasMultipartBody;
import com.zalrelia.message.sms.SmppMultipart;
import com.zalrelia.message.sms.SmppMultipartBody;
import com.zalrelia.message.sms.SmsMultipart;
import com.zalrelia.message.sms.SmsMultipartBody;
import com.zalrelia.message.sms.SmsMultipartBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
  * MIME多部件消息类
  *
  * @see         com.zalrelia.message.MultipartHeader
  * @see         com.zalrelia.message.http.HttpMultipartHeader
  * @see         com.zalrelia.message.http.HttpMultipart
  * @see         com.zalrelia.message.mime.MimeMultipartHeader
  * @see         com.zalrelia.message.mime.MimeMultipart
  * @see         com.zalrelia.message.mms.MmsMultipartHeader
  * @see         com.zalrelia.message.mms.MmsMultipart
  * @see         com.zalrelia.message.sms.SmsMultipartHeader
  * @see         com.zalrelia.message.sms.SmsMultipart
  */
public class Multipart implements Serializable, Cloneable 
{

    /**
     * Owner message handed to every header and child this node creates, so a whole tree refers to
     * one message.
     */
    private Message3 owner;
    /**
     * Header of this node; null until set, created lazily by the setters or parse, or rebuilt by
     * readFields.
     */
    private MultipartHeader header;
    /**
     * Decoded content bytes of a leaf node; null when nothing was read or set.
     */
    private byte[] data;
    /**
     * Ordered child nodes, only ever appended to by addPart, parse and readFields.
     */
    private Vector parts;

    public Multipart(Message3 owner)
    {
        super();
        this.owner = owner;
        // The list is made here so getPartCount and the loops can use it without a null check.
        this.parts = new Vector();
    }

    /**
      * 对象清除函数
      */
    public void finalize()
    {
        // Drops all references and empties the child list; after this, parts is null and any
        // method that counts parts would throw NullPointerException.
        this.owner = null;
        this.header = null;
        this.data = null;
        this.parts.removeAllElements();
        this.parts = null;
    }

    /**
      * 取所有者
      *
      * @return    所有者
      */
    public Message3 getOwner()
    {
        return this.owner;
    }

    /**
      * 取所有者消息，同getOwner
      *
      * @return    所有者消息
      */
    public Message3 getMessage()
    {
        return this.getOwner();
    }

    /**
      * 取头
      *
      * @return    头
      */
    public MultipartHeader getHeader()
    {
        return this.header;
    }

    public MultipartHeader createHeader()
    {
        // The setters and parse call this when no header exists, so a subclass overriding it
        // decides which header type lazy creation produces.
        return new MultipartHeader(this.getOwner());
    }
    

    /**
      * 置头
      *
      * @param     aHeader : 头
      */
    public void setHeader(MultipartHeader aHeader)
    {
        // Stores the given header itself; passing null makes the getters return null and the next
        // setter create a fresh header.
        this.header = aHeader;
    }

    /**
      * 取数据内容
      *
      * @return    数据内容
      */
    public byte[] getData()
    {
        return this.data;
    }

    /**
      * 取数据内容的长度
      *
      * @return    数据长度
      */
    public int getDataLength()
    {
        // A null data array counts as length 0, which parse and writeTo store as the header's
        // content length.
        if (this.data != null)
        {
            return this.data.length;
        }
        else
        {
            return 0;
        }
    }

    /**
      * 置数据内容
      *
      * @param     aData : 数据
      */
    public void setData(byte[] aData)
    {
        // Keeps the array reference itself, which writeTo and writeFields later read.
        this.data = aData;
    }

    /**
      * 取多部件数据的个数
      *
      * @return    部件个数
      */
    public int getPartCount()
    {
        return this.parts.size();
    }

    /**
      * 由部件索引取部件对象
      *
      * @param     index : 部件索引
      * @return    部件对象
      */
    public Multipart getPart(int index)
    {
        // The index must be between 0 and getPartCount()-1, or Vector.elementAt throws
        // ArrayIndexOutOfBoundsException.
        return (Multipart) this.parts.elementAt(index);
    }

    /**
      * 创建一个多部件对象
      *
      * @return    多部件对象
      */
    public Multipart createPart()
    {
        // The new part shares this node's owner but is not added; callers must pass it to addPart,
        // as parse does.
        return new Multipart(this.getOwner());
    }

    /**
      * 增加一个多部件对象
      *
      * @param     part : 多部件对象
      */
    public void addPart(Multipart part)
    {
        // Appends at the end, so part indexes follow insertion order, which is also the order
        // writeTo and writeFields output them.
        this.parts.addElement(part);
    }

    /**
      * 取内容类型
      *
      * @return    内容类型
      */
    public String getContentType()
    {
        MultipartHeader header = this.getHeader();
        // Getters return null when there is no header and never create one; only the setters do.
        if (header != null)
        {
            return header.getContentType();
        }
        return null;
    }

    /**
      * 取主内容类型
      *
      * @return    主内容类型
      */
    public String getHeaderText(boolean flag)
    {
        MultipartHeader header = this.getHeader();
        if (header != null)
        {
            return header.getContentMainType(flag);
        }
        return null;
    }

    /**
      * 取主内容类型，同getHeaderText
      *
      * @param     mainPart : true取斜线前的部分，false取斜线后的部分
      * @return    主内容类型
      */
    public String getContentMainType(boolean mainPart)
    {
        return this.getHeaderText(mainPart);
    }

    /**
      * 置内容类型
      *
      * @param     type : 内容类型
      */
    public void setContentType(String type)
    {
        MultipartHeader header = this.getHeader();
        // Like the other setters, this creates and attaches a header on first use, so the value is
        // never dropped.
        if (header == null)
        {
            header = this.createHeader();
            this.setHeader(header);
        }
        header.setContentType(type);
    }

    /**
      * 置字符集
      *
      * @param     charset : 字符集
      */
    public void setCharset(String charset)
    {
        MultipartHeader header = this.getHeader();
        if (header == null)
        {
            header = this.createHeader();
            this.setHeader(header);
        }
        header.setCharset(charset);
    }

    /**
      * 取多部件边界分隔字符串
      *
      * @return    边界分隔字符串
      */
    public String getBoundary()
    {
        MultipartHeader header = this.getHeader();
        if (header != null)
        {
            return header.getBoundary();
        }
        return null;
    }

    /**
      * 置多部件边界分隔字符串
      *
      * @param     boundary : 边界分隔字符串
      */
    public void setBoundary(String boundary)
    {
        MultipartHeader header = this.getHeader();
        if (header == null)
        {
            header = this.createHeader();
            this.setHeader(header);
        }
        header.setBoundary(boundary);
    }

    /**
      * 取多部件名称名称
      *
      * @return    多部件名称
      */
    public String getName()
    {
        MultipartHeader header = this.getHeader();
        if (header != null)
        {
            // The name is the header's content id, the same value findByName compares.
            return header.getContentId();
        }
        return null;
    }

    /**
      * 取多部件名称（四字符的内容标识），同getName
      *
      * @return    多部件名称
      */
    public String getName4()
    {
        return this.getName();
    }

    /**
      * 置多部件名称
      *
      * @param     name : 名称
      */
    public void setName(String name)
    {
        MultipartHeader header = this.getHeader();
        if (header == null)
        {
            header = this.createHeader();
            this.setHeader(header);
        }
        header.setContentId(name);
    }

    /**
      * 置多部件内容标识，同setName
      *
      * @param     contentId : 内容标识
      */
    public void setContentId(String contentId)
    {
        this.setName(contentId);
    }

    /**
      * 置多部件分发处理方式
      *
      * @param     disposition : 分发处理方式
      */
    public void setDisposition(String disposition)
    {
        MultipartHeader header = this.getHeader();
        if (header == null)
        {
            header = this.createHeader();
            this.setHeader(header);
        }
        header.setContentDisposition(disposition);
    }

    /**
      * 由内容类型查找多部件对象
      *
      * @param     contentType : 内容类型
      * @return    多部件对象
      */
    public Multipart findByContentType(String contentType)
    {
        Multipart part;
        MultipartHeader header;
        String hisContentType;

        // Depth-first search in document order: each child is tested, then its whole subtree,
        // before the next sibling, so the first match wins; this node itself is never tested, and
        // the comparison is exact and case-sensitive.
        for (int i = 0; i < this.getPartCount(); i++)
        {
            part = this.getPart(i);
            header = part.getHeader();
            if (header != null)
            {
                hisContentType = header.getContentType();
                if (hisContentType != null && hisContentType.equals(contentType))
                {
                    return part;
                }
            }
            // Recursion runs even when the child has no header, so containers without headers are
            // still searched.
            part = part.findByContentType(contentType);
            if (part != null)
            {
                return part;
            }
        }
        return null;
    }

    /**
      * 由名称查找多部件对象
      *
      * @param     name : 名称
      * @return    多部件对象
      */
    public Multipart findByName(String name)
    {
        Multipart part;
        MultipartHeader header;
        String hisName;

        for (int i = 0; i < this.getPartCount(); i++)
        {
            part = this.getPart(i);
            header = part.getHeader();
            if (header != null)
            {
                hisName = header.getContentId();
                // name is the receiver here, so a null name throws NullPointerException, while a
                // part whose content id is null simply does not match.
                if (name.equals(hisName))
                {
                    return part;
                }
            }
            part = part.findByName(name);
            if (part != null)
            {
                return part;
            }
        }
        return null;
    }

    /**
      * 分析MIME消息内容
      *
      * @param     is: 输入流
      * @throws    java.io.IOException : 解析出错
      * @see       #writeTo
      */
    public void parse(InputStream is) throws IOException
    {
        MultipartHeader header = this.getHeader();
        if (header == null)
        {
            header = this.createHeader();
            this.setHeader(header);
        }
        // The header is read before the body, because its content type, boundary and encoding
        // decide how the body is parsed.
        header.readRaw(is);

        String contentType = header.getContentType();
        // A missing content type is treated as text/plain and stored, so the leaf branch later
        // picks 8bit and the gb2312 charset.
        if (contentType == null || contentType.length() <= 0)
        {
            contentType = "text/plain";
            header.setContentType(contentType);
        }

        // Any content type containing the substring multipart takes this branch, whereas writeTo
        // requires it to start with multipart.
        if (contentType.indexOf("multipart") >= 0)
        {
            String boundary = header.getBoundary();
            if (boundary == null || boundary.length() <= 0)
            {
                // A multipart body cannot be split without a boundary, so parsing fails here.
                throw new IOException("boundary is null");
            }

            String oneline;
            // For boundary b1 the separator line is --b1 and the closing line is --b1--; lines
            // matching neither, such as a preamble, are skipped by the loop.
            String endline = "--" + boundary + "--";
            String beginline = "--" + boundary;
            Multipart multi;

            do
            {
                oneline = StreamUtil.readLine(is);
                // End of stream before the closing line still ends parsing normally, keeping the
                // parts already read.
                if (oneline == null)
                {
                   header.setCount(this.getPartCount());
                   return;
                }
                else if (oneline.equals(beginline))
                {
                    // The child gets the boundary so its leaf data stops at the next separator,
                    // and it parses straight from the shared stream.
                    multi = this.createPart();
                    multi.setBoundary(boundary);
                    multi.parse(is);
                    this.addPart(multi);
                }
                else if (oneline.equals(endline))
                {
                    header.setCount(this.getPartCount());
                    return;
                }
            }
            while (true);
        }
        else
        {
            // Boundary from this leaf's own header, normally the one the parent set before
            // parsing; when empty, the raw branch reads to end of stream and the line branch stops
            // at the first blank line.
            String boundary = this.getBoundary();
            MessageEncoding encoding = header.getEncoding();
            if (encoding == null)
            {
                encoding = header.createEncoding();
                header.setEncoding(encoding);
            }
            String encoding_type = encoding.getEncoding();
            // Without a declared transfer encoding, content types containing text default to 8bit
            // and all others to binary, and the choice is written back to the header.
            if (encoding_type == null || encoding_type.length() <= 0)
            {
                if (contentType.indexOf("text") >= 0)
                {
                    encoding_type = "8bit";
                }
                else
                {
                    encoding_type = "binary";
                }
                encoding.setEncoding(encoding_type);
            }
            // Unencoded bodies are read as raw bytes rather than lines, so binary content keeps
            // its exact bytes.
            if (encoding_type.equalsIgnoreCase("8bit") || encoding_type.equalsIgnoreCase("7bit") || encoding_type.equalsIgnoreCase("binary"))
            {
                if (boundary != null && boundary.length() > 0)
                {
                    StringBuffer buf = new StringBuffer("--");
                    buf.append(boundary);
                    // Reads up to the separator --boundary; e.g. with boundary b1 the content is
                    // whatever comes before --b1.
                    byte[] data = StreamUtil.readUntilSequence(is, buf.toString().getBytes());
                    // the CRLF before the boundary belongs to the boundary, not to the data
                    if (data != null && data.length >= 2 && data[data.length - 2] == '\r' && data[data.length - 1] == '\n')
                    {
                        data = Arrays.copyOf(data, data.length - 2);
                    }
                    this.setData(data);
                }
                else
                {
                    // Without a boundary the body is everything left in the stream.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    int i;
                    while ((i = is.read()) != -1)
                    {
                        bos.write(i);
                    }
                    bos.close();
                    this.setData(bos.toByteArray());
                }
            }
            else
            {
                String oneline;
                // Encoded bodies are read line by line until a line that starts with the
                // separator.
                boolean base64 = encoding_type.equalsIgnoreCase("base64");
                String charset = header.getCharset();
                if (charset == null || charset.length() <= 0)
                {
                    if (contentType.indexOf("text") >= 0)
                    {
                        // Text without a declared charset is assumed to be gb2312, and that value
                        // is stored in the header so later steps see it.
                        charset = "gb2312";
                        header.setCharset(charset);
                    }
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintWriter writer = new PrintWriter(baos);
                do
                {
                    // Marks before each line so a separator line can be pushed back with reset; by
                    // the InputStream contract reset is only guaranteed when that line is at most
                    // 1024 bytes.
                    is.mark(1024);
                    oneline = StreamUtil.readLine(is);
                    if (oneline != null)
                    {
                        if (oneline.length() <= 0)
                        {
                            // without a boundary an empty line ends the content
                            if (boundary == null || boundary.length() <= 0)
                            {
                                break;
                            }
                            // Blank lines inside base64 are dropped; in other encodings they are
                            // kept as line breaks.
                            if (base64)
                            {
                                continue;
                            }
                            else
                            {
                                writer.println();
                                continue;
                            }
                        }
                        // A line starting with --boundary, whether a separator or the closing
                        // line, ends this leaf.
                        if (boundary == null || boundary.length() <= 0 || oneline.indexOf("--" + boundary) != 0)
                        {
                            if (base64)
                            {
                                // Base64 lines are joined without breaks so the decoder gets one
                                // continuous string; other lines keep PrintWriter's line
                                // separator, which is the platform's.
                                writer.print(oneline);
                            }
                            else
                            {
                                writer.println(oneline);
                            }
                        }
                        else
                        {
                            // Pushes the separator back so the parent's readLine sees it and
                            // starts the next part or stops.
                            is.reset();
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                }
                while (true);
                writer.close();
                baos.close();

                if (encoding_type.equalsIgnoreCase("base64"))
                {
                    // The collected base64 text is decoded into raw bytes.
                    this.setData(Base64Codec.decode(baos.toByteArray()));
                }
                else if (encoding_type.equalsIgnoreCase("quoted-printable"))
                {
                    // After decoding, each char of the result stands for one byte, which ISO8859-1
                    // recovers exactly.
                    String quoted_printable = QuotedPrintable.decodeQuotedPrintable(baos.toString());
                    if (charset == null || charset.length() <= 0)
                    {
                        this.setData(quoted_printable.getBytes("ISO8859-1"));
                    }
                    else
                    {
                        // With a charset, the bytes are read as that charset and re-encoded in the
                        // platform default charset, so gb2312 text ends up stored as
                        // default-charset bytes.
                        this.setData(new String(quoted_printable.getBytes("ISO8859-1"), charset).getBytes());
                    }
                }
                else
                {
                    // Any other encoding name keeps the collected lines undecoded.
                    this.setData(baos.toByteArray());
                }
            }
        }
        // Every leaf path ends here with length and count refreshed; the multipart branch returns
        // earlier and sets only the count.
        header.setContentLength(this.getDataLength());
        header.setCount(this.getPartCount());
    }

    /**
      * 输出MIME消息
      *
      * @param     os : 输出流
      * @throws    IOException : 输出出错
      * @see       #parse
      */
    public void writeTo(OutputStream os) throws IOException
    {
        MultipartHeader aheader = this.getHeader();
        String boundary = null;
        if (aheader != null)
        {
            String contentType = aheader.getContentType();
            if (contentType != null && contentType.length() > 0)
            {
                // Only content types starting with multipart get a boundary; for any other type,
                // children are written without separator lines.
                if (contentType.startsWith("multipart"))
                {
                    boundary = aheader.getBoundary();
                    if (boundary == null || boundary.length() <= 0)
                    {
                        // A random boundary is generated and stored in the header before writeRaw
                        // runs, so the written header and the separators below use the same value.
                        boundary = "--Multipart_" + RandomGuid.randomGuid(false) + "--";
                        aheader.setBoundary(boundary);
                    }
                }
            }
            // Only leaves get a content length from their data; containers keep whatever length
            // the header already holds.
            if (this.getPartCount() > 0)
            {
            }
            else
            {
                aheader.setContentLength(this.getDataLength());
            }
            aheader.writeRaw(os);
        }
        // An empty line separates the header from the body, and it is written even when there is
        // no header.
        StreamUtil.writeLine(os, "");
        if (this.getPartCount() > 0)
        {
            for (int i = 0; i < this.getPartCount(); i++)
            {
                // For boundary b each part is written as --b, then the part, then an empty line,
                // and the list ends with --b--.
                if (boundary != null && boundary.length() > 0)
                {
                    StreamUtil.writeLine(os, "--" + boundary);
                }
                Multipart multi = this.getPart(i);
                multi.writeTo(os);
                StreamUtil.writeLine(os, "");
            }
            if (boundary != null && boundary.length() > 0)
            {
                StreamUtil.writeLine(os, "--" + boundary + "--");
            }
        }
        else
        {
            byte[] data = this.getData();
            if (data != null && data.length > 0)
            {
                // A leaf without a header has no encoding to consult, so its bytes are written as
                // they are.
                if (aheader == null)
                {
                    StreamUtil.writeBytes(os, data);
                    return;
                }
                MessageEncoding encoding = aheader.getEncoding();
                if (encoding == null)
                {
                    encoding = aheader.createEncoding();
                    aheader.setEncoding(encoding);
                }
                String encoding_type = encoding.getEncoding();
                if (encoding_type == null || encoding_type.length() <= 0)
                {
                    // With no encoding declared, output defaults to base64 and stores that choice,
                    // unlike parse, which defaults to 8bit or binary.
                    encoding_type = "base64";
                    encoding.setEncoding(encoding_type);
                }
                String line;
                String charset = aheader.getCharset();
                if (charset == null || charset.length() <= 0)
                {
                    // A missing charset falls back to gb2312 for this call only; the header is
                    // left unchanged.
                    charset = "gb2312";
                }
                if (encoding_type.equalsIgnoreCase("base64"))
                {
                    line = new String(Base64Codec.encode(data));
                    // write the encoded text in lines of at most 76 characters
                    int len;
                    // Lines are at most 76 characters; e.g. 200 encoded characters are written as
                    // lines of 76, 76 and 48.
                    for (int pos = 0; line != null && pos < line.length(); pos += len)
                    {
                        len = 76;
                        if (pos + len > line.length())
                        {
                            len = line.length() - pos;
                        }
                        StreamUtil.writeLine(os, line.substring(pos, pos + len));
                    }
                }
                else if (encoding_type.equalsIgnoreCase("quoted-printable"))
                {
                    // The data becomes text with the platform default charset, is re-encoded in
                    // the header charset, and each byte then becomes one char via ISO8859-1 before
                    // quoted-printable encoding, the reverse of parse.
                    line = new String(data);
                    line = QuotedPrintable.encodeQuotedPrintable(new String(line.getBytes(charset), "ISO8859-1"));
                    StreamUtil.writeLine(os, line);
                }
                else
                {
                    // 7bit, 8bit, binary and any other encoding name write the raw bytes.
                    StreamUtil.writeBytes(os, data);
                }
            }
        }
    }

    /**
      * 从输入流读取多部件对象内容
      *
      * @param     is : 输入流
      * @throws    IOException : 读内容出错
      * @see       #writeFields
      */
    public void readFields(DataInputStream is) throws IOException
    {
        // Three typed values are read in order, the header block, the data bytes and the parts
        // block, matching writeFields; a null value skips that item.
        Object value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (!(value instanceof byte[]))
            {
                throw new IOException("invalid type of multipart header");
            }
            byte[] buf = (byte[]) value;

            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bais);

            // The header block starts with a tag string naming the header class, followed by that
            // header's own fields.
            String header = (String) StreamUtil.readTypedValue(dis);
            if (header == null)
            {
                throw new IOException("header(null) of multipart not supported");
            }
            else if (header.equals("HTTPMultipartHeader"))
            {
                this.setHeader(new HttpMultipartHeader(this.owner));
            }
            else if (header.equals("MIMEMultipartHeader"))
            {
                this.setHeader(new MimeExtendedHeader(this.owner));
            }
            else if (header.equals("MMSMultipartHeader"))
            {
                this.setHeader(new MmsMultipartHeader(this.owner));
            }
            else if (header.equals("CMPPMultipartHeader"))
            {
                // Tags map to classes exactly as writeFields assigns them, including header tags
                // that map to classes named Body or Base, so both tables must change together.
                this.setHeader(new CmppMultipartBody(this.owner));
            }
            else if (header.equals("CNGPMultipartHeader"))
            {
                this.setHeader(new CngpMultipartBody(this.owner));
            }
            else if (header.equals("SGIPMultipartHeader"))
            {
                this.setHeader(new SgipMultipartBody(this.owner));
            }
            else if (header.equals("SMGPMultipartHeader"))
            {
                this.setHeader(new SmgpMultipartHeader(this.owner));
            }
            else if (header.equals("SMIASMultipartHeader"))
            {
                this.setHeader(new SmiasMultipartBody(this.owner));
            }
            else if (header.equals("SMPPMultipartHeader"))
            {
                this.setHeader(new SmppMultipartBody(this.owner));
            }
            else if (header.equals("PDUMultipartHeader"))
            {
                this.setHeader(new PduMultipartBody(this.owner));
            }
            else if (header.equals("SMSMultipartHeader"))
            {
                this.setHeader(new SmsMultipartBase(this.owner));
            }
            else if (header.equals("MultipartHeader"))
            {
                this.setHeader(new MultipartHeader(this.owner));
            }
            else
            {
                throw new IOException("header(" + header + ") of multipart not supported");
            }
            // The chosen header's own readFields reads the rest of the block.
            this.getHeader().readFields(dis);
            dis.close();
            bais.close();
        }

        value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof byte[])
            {
                this.data = (byte[]) value;
            }
            else
            {
                throw new IOException("invalid type of data");
            }
        }

        value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof byte[])
            {
                byte[] buf = (byte[]) value;

                ByteArrayInputStream bais = new ByteArrayInputStream(buf);
                DataInputStream dis = new DataInputStream(bais);

                // The parts block is an int count followed, for each part, by a tag string and
                // then that part's fields.
                int count = dis.readInt();
                String type;
                Multipart multi;
                for (int i = 0; i < count; i++)
                {
                    type = (String) StreamUtil.readTypedValue(dis);
                    if (type == null)
                    {
                        throw new IOException("type(null) of multipart not supported");
                    }
                    else if (type.equals("HTTPMultipartBody"))
                    {
                        multi = new HttpMultipartBody(this.owner);
                    }
                    else if (type.equals("MIMEMultipartBody"))
                    {
                        multi = new MimeBody(this.owner);
                    }
                    else if (type.equals("MMSMultipartBody"))
                    {
                        multi = new MmsMultipartBody(this.owner);
                    }
                    else if (type.equals("SMSMultipartBody"))
                    {
                        multi = new SmsMultipartBody(this.owner);
                    }
                    else if (type.equals("HTTPMultipart"))
                    {
                        multi = new HttpMultipart(this.owner);
                    }
                    else if (type.equals("MIMEMultipart"))
                    {
                        multi = new MimePart(this.owner);
                    }
                    else if (type.equals("MMSMultipart"))
                    {
                        multi = new MmsMultipart(this.owner);
                    }
                    else if (type.equals("CMPPMultipart"))
                    {
                        multi = new CmppMultipart(this.owner);
                    }
                    else if (type.equals("CNGPMultipart"))
                    {
                        multi = new CngpMultipart(this.owner);
                    }
                    else if (type.equals("SGIPMultipart"))
                    {
                        multi = new SgipMultipart(this.owner);
                    }
                    else if (type.equals("SMGPMultipart"))
                    {
                        multi = new SmgpMultipart(this.owner);
                    }
                    else if (type.equals("SMIASMultipart"))
                    {
                        multi = new SmiasMultipart(this.owner);
                    }
                    else if (type.equals("SMPPMultipart"))
                    {
                        multi = new SmppMultipart(this.owner);
                    }
                    else if (type.equals("PDUMultipart"))
                    {
                        multi = new PduMultipart(this.owner);
                    }
                    else if (type.equals("SMSMultipart"))
                    {
                        multi = new SmsMultipart(this.owner);
                    }
                    else if (type.equals("Multipart"))
                    {
                        multi = new Multipart(this.owner);
                    }
                    else
                    {
                        throw new IOException("type(" + type + ") of multipart not supported");
                    }
                    // Each part reads its own fields, so nested parts are rebuilt recursively with
                    // their own concrete classes.
                    multi.readFields(dis);
                    // Parts are appended to the existing list, which is not cleared first, so
                    // reading twice into one object doubles the children.
                    this.parts.addElement(multi);
                }
                dis.close();
                bais.close();
            }
            else
            {
                throw new IOException("invalid type of multipart");
            }
        }
    }

    /**
      * 输出多部件对象内容
      *
      * @param     os : 输出流
      * @throws    IOException : 输出内容出错
      * @see       #readFields
      */
    public void writeFields(DataOutputStream os) throws IOException
    {
        // The header is written into its own byte array so it travels as one typed byte[] value
        // that readFields unpacks with a nested stream.
        if (this.header != null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The first matching instanceof test picks the tag, so if one listed class extends
            // another, the more specific one has to be tested earlier.
            if (this.header instanceof HttpMultipartHeader)
            {
                StreamUtil.writeTypedValue(dos, (Object) "HTTPMultipartHeader");
            }
            else if (this.header instanceof MimeExtendedHeader)
            {
                StreamUtil.writeTypedValue(dos, (Object) "MIMEMultipartHeader");
            }
            else if (this.header instanceof MmsMultipartHeader)
            {
                StreamUtil.writeTypedValue(dos, (Object) "MMSMultipartHeader");
            }
            else if (this.header instanceof CmppMultipartBody)
            {
                StreamUtil.writeTypedValue(dos, (Object) "CMPPMultipartHeader");
            }
            else if (this.header instanceof CngpMultipartBody)
            {
                StreamUtil.writeTypedValue(dos, (Object) "CNGPMultipartHeader");
            }
            else if (this.header instanceof SgipMultipartBody)
            {
                StreamUtil.writeTypedValue(dos, (Object) "SGIPMultipartHeader");
            }
            else if (this.header instanceof SmgpMultipartHeader)
            {
                StreamUtil.writeTypedValue(dos, (Object) "SMGPMultipartHeader");
            }
            else if (this.header instanceof SmiasMultipartBody)
            {
                StreamUtil.writeTypedValue(dos, (Object) "SMIASMultipartHeader");
            }
            else if (this.header instanceof SmppMultipartBody)
            {
                StreamUtil.writeTypedValue(dos, (Object) "SMPPMultipartHeader");
            }
            else if (this.header instanceof PduMultipartBody)
            {
                StreamUtil.writeTypedValue(dos, (Object) "PDUMultipartHeader");
            }
            else if (this.header instanceof SmsMultipartBase)
            {
                StreamUtil.writeTypedValue(dos, (Object) "SMSMultipartHeader");
            }
            else
            {
                StreamUtil.writeTypedValue(dos, (Object) "MultipartHeader");
            }
            this.header.writeFields(dos);
            dos.close();
            baos.close();
            StreamUtil.writeTypedValue(os, (Object) baos.toByteArray());
        }
        else
        {
            // Without a header, a single zero byte is written in place of the header block.
            os.writeByte(0);
        }

        // The data array is passed to writeTypedValue unchanged, even when it is null.
        StreamUtil.writeTypedValue(os, (Object) this.data);

        if (this.parts != null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The count comes first so readFields knows how many tag and field pairs follow.
            dos.writeInt(this.parts.size());
            Multipart part;
            Enumeration enu = this.parts.elements();
            while (enu.hasMoreElements())
            {
                part = (Multipart) enu.nextElement();

                // The Body classes are tested before the plain multipart classes, under the same
                // first-match rule as the header tags.
                if (part instanceof HttpMultipartBody)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "HTTPMultipartBody");
                }
                else if (part instanceof MimeBody)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "MIMEMultipartBody");
                }
                else if (part instanceof MmsMultipartBody)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "MMSMultipartBody");
                }
                else if (part instanceof SmsMultipartBody)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "SMSMultipartBody");
                }
                else if (part instanceof HttpMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "HTTPMultipart");
                }
                else if (part instanceof MimePart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "MIMEMultipart");
                }
                else if (part instanceof MmsMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "MMSMultipart");
                }
                else if (part instanceof CmppMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "CMPPMultipart");
                }
                else if (part instanceof CngpMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "CNGPMultipart");
                }
                else if (part instanceof SgipMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "SGIPMultipart");
                }
                else if (part instanceof SmgpMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "SMGPMultipart");
                }
                else if (part instanceof SmiasMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "SMIASMultipart");
                }
                else if (part instanceof SmppMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "SMPPMultipart");
                }
                else if (part instanceof PduMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "PDUMultipart");
                }
                else if (part instanceof SmsMultipart)
                {
                    StreamUtil.writeTypedValue(dos, (Object) "SMSMultipart");
                }
                else
                {
                    StreamUtil.writeTypedValue(dos, (Object) "Multipart");
                }
                // Each part writes its own fields recursively, so the whole subtree ends up inside
                // this one byte block.
                part.writeFields(dos);
            }
            dos.close();
            baos.close();
            StreamUtil.writeTypedValue(os, (Object) baos.toByteArray());
        }
        else
        {
            // As with the header, a single zero byte stands in for the parts block.
            os.writeByte(0);
        }
    }

    /**
      * 输出多部件对象
      *
      * @param     writer : 打印流对象
      */
    public void dump(PrintWriter writer)
    {
        writer.println("Multipart.dump : dump multipart !");
        Multipart.dumpMultipart(writer, this);
    }

    /**
      * 输出多部件对象，静态方法
      *
      * @param     writer : 打印流对象
      * @param     multipart : 多部件对象
      */
    public static void dumpMultipart(PrintWriter writer, Multipart multipart)
    {
        MultipartHeader header = multipart.getHeader();
        if (header != null)
        {
            header.dump(writer);
        }

        writer.println("Multipart.dump : dump data !");
        byte[] data = multipart.getData();
        if (data != null && data.length > 0)
        {
            // Data shorter than 25 bytes is printed in full as hex; longer data goes to
            // HexUtil.toHex with a limit of 25 and is marked with a trailing ellipsis.
            if (data.length < 25)
            {
                writer.println("\tdata = 0x" + HexUtil.toHex(data));
            }
            else
            {
                writer.println("\tdata = 0x" + HexUtil.toHex(data, 25) + " ...");
            }
        }
        else
        {
            writer.println("\tno data available !");
        }

        int count = multipart.getPartCount();
        Multipart part;
        for (int i = 0; i < count; i++)
        {
            part = multipart.getPart(i);
            if (part != null)
            {
                // Children are printed through dump, so each prints its own banner and recurses
                // into its parts; null entries are skipped.
                part.dump(writer);
            }
        }
    }
}
