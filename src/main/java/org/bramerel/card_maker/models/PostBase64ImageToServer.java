/*
 * Request body holding an image as a Base64 string, serialized under the JSON key img. The
 * accessors are named after that key rather than after the field.
 */
package org.bramerel.card_maker.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostBase64ImageToServer {

    @Expose
    @SerializedName("img")
    private String mBase64Image;

    public PostBase64ImageToServer() {
    }

    public String getImg() {
        return mBase64Image;
    }

    public void setImg(String img) {
        this.mBase64Image = img;
    }
}
