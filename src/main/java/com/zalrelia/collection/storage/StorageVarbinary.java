/*
 * Stores a variable-length byte array as a chain of StorageBytes elements of at most 256 bytes
 * each, with the total length kept in an integer field. setBytes destroys the old elements,
 * appends new chunks at the tail, then records the length. getBytes walks the chain, joining
 * chunks until that length is covered.
 */
package com.zalrelia.collection.storage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 가변 길이의 바이너리용 스토리지 클래스
 */
public class StorageVarbinary extends StorageBytesList {

    public String getClassName() {
        return "StorageVarbinary";
    }

    public void create()  throws IOException {
        super.create();
        setIntegerField("StorageVarbinary", "length", 0);
    }

    public void destroy()  throws IOException {
        super.destroy();
        clearField("StorageVarbinary", "length");
    }

    /**
     * 저장된 바이트 길이를 반환한다.
     */
    public int length() throws IOException {
        return getIntegerField("StorageVarbinary", "length", 0);
    }

    public byte[] getBytes() throws IOException {
        StorageListNode node;
        StorageBytes element;
        int length;     // 남은 작업 길이
        byte[] bytes;

        length = getIntegerField("StorageVarbinary", "length", 0);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The list is circular: the walk ends when the next node is this head again, or once the
        // stored length is used up.
        for (node = this; !node.getNext().equals(this) && length > 0; ) {
            node = node.getNext();
            element = (StorageBytes)node.getObject();

            bytes = element.getBytes();
            if (bytes != null && bytes.length > 0) {
                stream.write(bytes);
                length -= bytes.length;
            }
        }
        stream.close();
        bytes = stream.toByteArray();

        return bytes;
    }

    /**
     * 바이트 배열을 256 바이트 단위로 나누어 저장한다.
     */
    public void setBytes(byte[] bytes) throws IOException {
        StorageBytes element;
        int offset;

        // 이전 데이터를 지운다
        while ((element = (StorageBytes) removeHead()) != null)
            element.destroy();

        offset = 0;
        // Because this is a do-while, an empty array still gets one zero-length element; 600 bytes
        // give chunks of 256, 256 and 88.
        do {
            // 바이트 엘리먼트생성
            element = new StorageBytes();
            element.setHashStorage(getHashStorage());
            element.create();
            
            // 구간을 256 바이트 단위로 나눈다.
            int len = bytes.length - offset;
            if (len > 256)
                len = 256;

            // 바이트 엘리먼트에 데이터를 추가
            element.setBytes(bytes, offset, len);
            offset += len;
            
            // 노드를 파일에 연결
            super.addTail(element);
        
        } while (offset < bytes.length);

        // 길이 데이터를 저장 : 필드 갱신
        setIntegerField("StorageVarbinary", "length", bytes.length);
    }
}
