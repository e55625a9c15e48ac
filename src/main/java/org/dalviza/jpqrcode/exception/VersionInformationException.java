package org.dalviza.jpqrcode.exception;

/**
 * 解码版本信息异常 
 * 
 *
 */
public class VersionInformationException extends IllegalArgumentException {

}
