package com.mivorio.dev260045.app459996;

final class PlaybackListener implements ItemListener {
    final AudioItem item;
    final Radio92410 radio;

    PlaybackListener(Radio92410 radio, AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public void onLoaded(LoadResult loadResult) {
        radio.loadMetadata(item, loadResult);
    }

    @Override
    public void onError(String identifier, int error) {
        // Only codes -1 and -3 record the identifier in lastUrl; every other code is
        // ignored.
        switch (error) {
            case -1:
            case -3:
                radio.lastUrl = identifier;
                return;
        }
    }
}
