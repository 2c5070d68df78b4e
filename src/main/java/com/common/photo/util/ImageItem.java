package com.common.photo.util;

/**
 * 相册里的一张图片
 */
public class ImageItem {
}
