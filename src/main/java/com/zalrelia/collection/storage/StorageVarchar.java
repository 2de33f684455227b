/*
 * Stores a string as the bytes of its default-charset encoding, split into StorageBytes elements
 * of at most 256 bytes linked after this list node, with the byte count kept in a "length" field.
 * setString overwrites existing elements in order and only creates and appends new ones once the
 * chain runs out. getString joins chunks until the stored byte count is reached and decodes them
 * with the default charset.
 */
package com.zalrelia.collection.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 가변 길이의 문자열용 스토리지 클래스
 */
public class StorageVarchar extends StorageBytesList {

    public String getClassName() {
        return "StorageVarchar";
    }

    public void create()  throws IOException {
        super.create();
        setIntegerField("StorageVarchar", "length", 0);
    }

    public void destroy()  throws IOException {
        super.destroy();
        clearField("StorageVarchar", "length");
    }

    /**
     * 저장된 문자열의 바이트 길이를 반환한다.
     */
    public int length() throws IOException {
        return getIntegerField("StorageVarchar", "length", 0);
    }

    public String getString() throws IOException {
        StorageListNode node;
        StorageBytes element;
        int length;     // 전체 문자열작업 길이
        String str;
        byte[] bytes;

        length = getIntegerField("StorageVarchar", "length", 0);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Stopping at the stored length matters because setString never removes elements, so a
        // chain left longer by an earlier string still has stale elements past the current byte
        // count.
        for (node = this; !node.getNext().equals(this) && length > 0; ) {
            node = node.getNext();
            element = (StorageBytes)node.getObject();

            // 문자열 획득
            bytes = element.getBytes();
            if (bytes != null && bytes.length > 0) {
                stream.write(bytes);
                length -= bytes.length;
            }
        }
        str = stream.toString();
        stream.close();

        return str;
    }

    /**
     * 문자열을 256 바이트 단위로 나누어 저장한다.
     */
    public void setString(String str) throws IOException {
        StorageBytes element;
        byte[] bytes = str.getBytes();
        int offset;
        StorageListNode node = this;

        offset = 0;
        do {
            // 구간을 256 바이트 단위로 나눈다.
            int len = bytes.length - offset;
            if (len > 256)
                len = 256;

            // While unvisited elements remain, each chunk overwrites the next one, and continue in
            // a do-while still tests offset. A 300-byte string over a one-element chain overwrites
            // it with 256 bytes, then appends a new 44-byte element.
            if (node != null && !node.getNext().equals(this)) {
                // 기존 엘리먼트에 문자열을 덮어쓴다.
                node = node.getNext();
                element = (StorageBytes)node.getObject();
                element.setBytes(bytes, offset, len);
                offset += len;
                continue;
            }
            // Once the chain is exhausted node stays null, so every later chunk takes the append
            // path.
            node = null;

            // 문자열 엘리먼트생성
            element = new StorageBytes();
            element.setHashStorage(getHashStorage());
            element.create();

            // 문자열 엘리먼트에 문자열을 추가
            element.setBytes(bytes, offset, len);
            offset += len;
            
            // 노드를 파일에 연결
            super.addTail(element);
        
        } while (offset < bytes.length);

        // 길이 데이터를 저장 : 필드 갱신
        setIntegerField("StorageVarchar", "length", bytes.length);
    }
}
