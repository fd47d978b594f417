/*
 * Describes one media file: its name, model, entity id, remote URL, metadata, hash, id, list
 * position and progress, plus a local Uri or File. It can pass through an Android Parcel or
 * through Java serialization, but the two carry different data. A Parcel round-trip keeps only
 * name, model, mediaUrl and hash, and every other field comes back at its default. Java
 * serialization writes the other fields but skips the transient Uri.
 */
package com.selmelia.app.model.params;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

public class FilesMedia implements Parcelable, Serializable {
    private String name;
    private String model;
    private String entityId;
    private String mediaUrl;
    private FilesMeta meta;
    private Boolean isOptionShow = true;
    /**
     * Starts at -1 in every constructor, including the Parcel one, because field initializers run
     * before the constructor body; isOptionShow likewise starts true.
     */
    private int progress = -1;
    private int position;
    private String hash;
    private int id;


    /**
     * Transient, so Java serialization leaves it null on the receiving side, while mFile beside it
     * is written.
     */
    private transient Uri mUri;
    private File mFile;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public Boolean getOptionShow() {
        return isOptionShow;
    }

    public void setOptionShow(Boolean optionShow) {
        isOptionShow = optionShow;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public File getmFile() {
        return mFile;
    }

    public Uri getmUri() {
        return mUri;
    }

    public void setmFile(File mFile) {
        this.mFile = mFile;
    }

    public void setmUri(Uri mUri) {
        this.mUri = mUri;
    }


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public FilesMeta getMeta() {
        return meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMeta(FilesMeta meta) {
        this.meta = meta;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public FilesMedia() {

    }

    /**
     * Reads in the exact order writeToParcel writes: name, model, mediaUrl, hash. A change to the
     * order in one method must be made in the other, or values land in the wrong fields. If a read
     * throws, the later fields stay null and the object is still returned.
     */
    protected FilesMedia(Parcel in) {
        try {
            name = in.readString();
            model = in.readString();
            mediaUrl = in.readString();
            hash = in.readString();
        } catch (Exception e) {

        }

    }

    public static final Creator<FilesMedia> CREATOR = new Creator<FilesMedia>() {
        @Override
        public FilesMedia createFromParcel(Parcel in) {
            return new FilesMedia(in);
        }

        @Override
        public FilesMedia[] newArray(int size) {
            return new FilesMedia[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(name);
            dest.writeString(model);
            dest.writeString(mediaUrl);
            dest.writeString(hash);
        } catch (Exception e) {

        }
    }
}
