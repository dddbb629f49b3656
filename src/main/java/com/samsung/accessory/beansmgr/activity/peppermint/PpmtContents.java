package com.samsung.accessory.beansmgr.activity.peppermint;

/**
 * One content item. Arrays are kept by reference, so changes a caller makes to a passed-in or
 * returned array show up here.
 */
public class PpmtContents implements IPpmtContents {
    private String mLanguage;
    private String mContentTitle;
    private String mContentText;
    private String mTickerText;
    private String mAction;
    private String mNotiType;
    private String mPackageName;
    private String[] mUrlType;
    private String[] mUrl;
    private String mImage;
    private String mBannerImage;
    private String[] mImageFilePathList;
    private String mId;

    /**
     * PpmtContents
     *
     * @param contentTitle
     * @param contentText
     * @param tickerText
     * @param packageName
     * @param notiType
     * @param urlType
     * @param url
     * @param image
     * @param bannerImage
     * @param imageFilePathList
     * @param id
     */
    public PpmtContents (String contentTitle, String contentText, String tickerText, String packageName,
            String notiType, String[] urlType, String[] url, String image, String bannerImage,
            String[] imageFilePathList, String id) {

        this.mContentTitle = contentTitle;
        this.mContentText = contentText;
        this.mTickerText = tickerText;
        this.mPackageName = packageName;
        this.mUrlType = urlType;
        this.mUrl = url;
        this.mImage = image;
        this.mBannerImage = bannerImage;
        this.mImageFilePathList = imageFilePathList;
        this.mNotiType = notiType;
        this.mId = id;
    }

    /**
     * language
     * @return the language (of message)
     */
    @Override
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * set language
     * @param mLanguage
     */
    @Override
    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    /**
     * Strings of content title
     * @return mContentTitle
     */
    @Override
    public String getContentTitle() {
        return mContentTitle;
    }

    /**
     * setContentTitle
     * @param mContentTitle
     */
    @Override
    public void setContentTitle(String mContentTitle) {
        this.mContentTitle = mContentTitle;
    }

    /**
     * Strings of content text
     * @return mContentText
     */
    @Override
    public String getContentText() {
        return mContentText;
    }

    /**
     * setContentText
     * @param mContentText
     */
    @Override
    public void setContentText(String mContentText) {
        this.mContentText = mContentText;
    }

    /**
     * Strings of content Ticker text
     * @return mTickerText
     */
    @Override
    public String getTickerText() {
        return mTickerText;
    }

    /**
     * setTickerText
     * @param mTickerText
     */
    @Override
    public void setTickerText(String mTickerText) {
        this.mTickerText = mTickerText;
    }

    /**
     * Values of "Action"
     * @return mAction
     */
    @Override
    public String getAction() {
        return mAction;
    }

    /**
     * setAction
     * @param mAction
     */
    @Override
    public void setAction(String mAction) {
        this.mAction = mAction;
    }

    /**
     * Values of "NotiType"
     * @return mNotiType
     */
    @Override
    public String getNotiType() {
        return mNotiType;
    }

    /**
     * setNotiType
     * @param mNotiTypes
     */
    @Override
    public void setNotiType(String mNotiTypes) {
        this.mNotiType = mNotiTypes;
    }

    /**
     * Strings of package name
     * @return mPackageName
     */
    @Override
    public String getPackageName() {
        return mPackageName;
    }

    /**
     * setPackageName
     * @param mPackageName
     */
    @Override
    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    /**
     * Array of url type
     * @return mUrlType
     */
    @Override
    public String[] getUrlType() {
        return mUrlType;
    }

    /**
     * setUrlType
     * @param mUrlType
     */
    @Override
    public void setUrlType(String[] mUrlType) {
        this.mUrlType = mUrlType;
    }

    /**
     * Array of url
     * @return mUrl
     */
    @Override
    public String[] getUrl() {
        return mUrl;
    }

    /**
     * setUrl
     * @param mUrl
     */
    @Override
    public void setUrl(String[] mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Image of the ppmt
     * @return mImage
     */
    @Override
    public String getImage() {
        return mImage;
    }

    /**
     * setImage
     * @param mImageUrl
     */
    @Override
    public void setImage(String mImageUrl) {
        this.mImage = mImageUrl;
    }

    /**
     * Banner image of the ppmt
     * @return mBannerImage
     */
    @Override
    public String getBannerImage() {
        return mBannerImage;
    }

    /**
     * setBannerImage
     * @param mBannerUrl
     */
    @Override
    public void setBannerImage(String mBannerUrl) {
        this.mBannerImage = mBannerUrl;
    }

    /**
     * List of stored image file paths
     * @return mImageFilePathList
     */
    @Override
    public String[] getImageFilePathList() {
        return mImageFilePathList;
    }

    /**
     * setImageFilePathList
     * @param mImagePathList
     */
    @Override
    public void setImageFilePathList(String[] mImagePathList) {
        this.mImageFilePathList = mImagePathList;
    }

    /**
     * ppmt id
     * @return the ppmt id
     */
    @Override
    public String getId() {
        return mId;
    }

    /**
     * for log
     */
    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("[------------------PpmtContents---------------").append("\n");
        temp.append("ContentTitle : ").append(mContentTitle).append("\n");
        temp.append("ContentText : ").append(mContentText).append("\n");
        temp.append("TickerText : ").append(mTickerText).append("\n");
        temp.append("NotiType : ").append(mNotiType).append("\n");
        temp.append("PackageName : ").append(mPackageName).append("\n");
        for (int i = 0; i < mUrl.length; i++) {
            temp.append("UrlTpye[" + (i + 1) + "] :" + mUrlType[i]).append("\n");
            temp.append("Url[" + (i + 1) + "] :" + mUrl[i]).append("\n");
        }
        temp.append("Image : ").append(mImage).append("\n");
        temp.append("BannerImage : ").append(mBannerImage).append("\n");
        temp.append("---------------------------------------------]").append("\n");

        return temp.toString();
    }
}
