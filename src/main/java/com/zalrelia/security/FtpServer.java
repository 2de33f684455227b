/*
 * Welcome subclass fixed to a true flag and a 220 ready greeting, with no other members.
 */
package com.zalrelia.security;

public class FtpServer extends Welcome {
    public FtpServer() {
        super(true, "220 simple ftp server [Written by dev@mail.example] is ready !");
    }
}
