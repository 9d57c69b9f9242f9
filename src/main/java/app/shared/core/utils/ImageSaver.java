package app.shared.core.utils;

import com.luck.picture.lib.utils.MediaUtils;

import java.io.IOException;

import app.permission.ImageOpener;
import base.AppContextHolder;
import io.reactivex.Observable;

/** Saves a picture into the gallery for a subscriber. */
public final class ImageSaver {
    public static final ImageSaver INSTANCE = new ImageSaver();

    private ImageSaver() {
    }

    /** Emits the saved picture's path once it is in the gallery, or fails when it couldn't be saved. */
    public final Observable<String> save(String url) {
        return Observable.create(emitter -> ImageOpener.saveToAlbum(AppContextHolder.getContext(), url,
                MediaUtils.getMimeTypeFromMediaUrl(url), savedPath -> {
                    if (savedPath == null || savedPath.isEmpty()) {
                        emitter.onError(new IOException("could not save " + url));
                    } else {
                        emitter.onNext(savedPath);
                        emitter.onComplete();
                    }
                }));
    }
}
