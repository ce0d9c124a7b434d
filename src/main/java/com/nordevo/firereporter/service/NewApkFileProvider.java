package com.nordevo.firereporter.service;

import androidx.core.content.FileProvider;

/**
 * detail: 版本更新内容提供者
 */
public class NewApkFileProvider extends FileProvider {
}
