package com.torrobex.bean;

/**
 * 驾驶证上传信息（UserI.saveLicenseInfo 的参数）
 */
public class License {

}
