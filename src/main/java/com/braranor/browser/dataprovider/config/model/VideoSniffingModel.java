/*
 * Adds nothing to the inherited file url, MD5 and config_id.
 */
package com.braranor.browser.dataprovider.config.model;

public class VideoSniffingModel extends FileModel {
}
