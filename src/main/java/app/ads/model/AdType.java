/*
 * Names which kind of AdMob ad a callback or error refers to.
 */
package app.ads.model;

public enum AdType {
    ADS_ADMOB, FULL_OPEN_ADS_ADMOB, ADS_REWARDED_ADMOB
}
