/*
 * Stand-in for the Ipaynow SDK's payment result (a billing service, not rebuilt here): respCode
 * 00 paid, 01 failed (errorCode says why), 02 cancelled, 03 unknown.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {
    public String respCode;
    public String errorCode;
    public String respMsg;
}
