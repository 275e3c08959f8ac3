package com.braranor.browser.dataprovider.video;

public class VideoProviderImpl implements IVideoProvider {
}
