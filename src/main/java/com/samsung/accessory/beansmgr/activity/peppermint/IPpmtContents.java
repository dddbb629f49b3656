package com.samsung.accessory.beansmgr.activity.peppermint;

import java.io.Serializable;

/**
 * Items are Serializable because each one is passed to its page fragment inside a Bundle. The url
 * type and url arrays are parallel: entry i of the url types describes url i, so both arrays must
 * be kept the same length.
 */
public interface IPpmtContents extends Serializable {

    /**
     * 메시지의 language
     *
     * @return the language
     */
    String getLanguage();

    /**
     * set language
     *
     * @param language
     */
    void setLanguage(String language);

    /**
     * Strings of content title
     *
     * @return content title
     */
    String getContentTitle();

    /**
     * setContentTitle
     *
     * @param mContentTitle
     */
    void setContentTitle(String mContentTitle);

    /**
     * Strings of content text
     *
     * @return content text
     */
    String getContentText();

    /**
     * setContentText
     *
     * @param mContentText
     */
    void setContentText(String mContentText);

    /**
     * Strings of content Ticker text
     *
     * @return ticker text
     */
    String getTickerText();

    /**
     * setTickerText
     *
     * @param mTickerText
     */
    void setTickerText(String mTickerText);

    /**
     * Values of "Action"
     *
     * @return action
     */
    String getAction();

    /**
     * setAction
     *
     * @param mAction
     */
    void setAction(String mAction);

    /**
     * Values of "NotiType"
     *
     * @return noti type
     */
    String getNotiType();

    /**
     * setNotiType
     *
     * @param mNotiTypes
     */
    void setNotiType(String mNotiTypes);

    /**
     * Strings of package name
     *
     * @return package name
     */
    String getPackageName();

    /**
     * setPackageName
     *
     * @param mPackageName
     */
    void setPackageName(String mPackageName);

    /**
     * Array of url type
     *
     * @return url types
     */
    String[] getUrlType();

    /**
     * setUrlType
     *
     * @param mUrlType
     */
    void setUrlType(String[] mUrlType);

    /**
     * Array of url
     *
     * @return urls
     */
    String[] getUrl();

    /**
     * setUrl
     *
     * @param mUrl
     */
    void setUrl(String[] mUrl);

    /**
     * Image of the ppmt
     *
     * @return image
     */
    String getImage();

    /**
     * setImage
     *
     * @param mImageUrl
     */
    void setImage(String mImageUrl);

    /**
     * Banner image of the ppmt
     *
     * @return banner image
     */
    String getBannerImage();

    /**
     * setBannerImage
     *
     * @param mBannerUrl
     */
    void setBannerImage(String mBannerUrl);

    /**
     * List of stored image file paths
     *
     * @return image file path list
     */
    String[] getImageFilePathList();

    /**
     * setImageFilePathList
     *
     * @param mImagePathList
     */
    void setImageFilePathList(String[] mImagePathList);

    /**
     * ppmt id
     *
     * @return the ppmt id
     */
    String getId();
}
