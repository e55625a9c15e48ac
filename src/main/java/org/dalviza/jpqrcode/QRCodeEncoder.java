package org.dalviza.jpqrcode;

/**
 * 编码二维码
 *
 */

public class QRCodeEncoder {

}
