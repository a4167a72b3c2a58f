package util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TDManager {

    /**
     * Stays null until setAccount succeeds, so every account setter below silently does nothing
     * until then. Call setAccount first.
     */
    private static TDGAAccount mAccount = null;

    /**
     * Sets the account id.
     *
     * @param accountId String: Indicates the account id.
     */
    static void setAccount(String accountId) {
        try {
            // If this throws, mAccount keeps the account from any earlier call, and later setters
            // still apply to that one.
            mAccount = TDGAAccount.setAccount(accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the type of an account.
     *
     * @param accountType int: Indicates the ordinal of the type in TDGAAccount.AccountType.
     */
    static void setAccountType(int accountType) {
        try {
            // An ordinal outside the range of AccountType.values() throws
            // ArrayIndexOutOfBoundsException. It is caught here and the type is left unchanged.
            if (mAccount != null)
                mAccount.setAccountType(TDGAAccount.AccountType.values()[accountType]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the account name.
     *
     * @param accountName String: Indicates the account name.
     */
    static void setAccountName(String accountName) {
        try {
            if (mAccount != null)
                mAccount.setAccountName(accountName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the level of an account.
     *
     * @param level int: Indicates the level of an account.
     */
    static void setLevel(int level) {
        try {
            if (mAccount != null)
                mAccount.setLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets Sex of an account.
     *
     * @param gender int: Indicates Sex of an account, 2 means Gender.FEMALE, any other value Gender.MALE.
     */
    static void setGender(int gender) {
        try {
            if (mAccount != null) {
                // Only 2 maps to FEMALE. Every other value, including 0 and negatives, maps to
                // MALE.
                if (gender == 2)
                    mAccount.setGender(TDGAAccount.Gender.FEMALE);
                else
                    mAccount.setGender(TDGAAccount.Gender.MALE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the age of an account.
     *
     * @param age int: Indicates the age of an account.
     */
    static void setAge(int age) {
        try {
            if (mAccount != null)
                mAccount.setAge(age);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets game server of an account.
     *
     * @param gameServer String: Indicates game server of an account.
     */
    static void setGameServer(String gameServer) {
        try {
            if (mAccount != null)
                mAccount.setGameServer(gameServer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoke this API when a purchase request is made.
     *
     * @param orderId                 String: purchase request id
     * @param iapId                   String: game purchase id
     * @param currencyAmount          float: currency amount
     * @param currencyType            String: currency type
     * @param virtualCurrencyAmount   float: payment amount
     * @param paymentType             String: payment type
     */
    public static void onChargeRequest(String orderId, String iapId,
                                       float currencyAmount, String currencyType,
                                       float virtualCurrencyAmount, String paymentType ) {
        // Failures are only printed, so the caller gets no signal that the charge request was not
        // recorded.
        try {
            TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoke this API when a purchase operation succeeded.
     *
     * @param orderId
     *            String: purchase request id
     */
    public static void onChargeSuccess(String orderId) {
        // A failure here is only printed, the same as for the charge request.
        try {
            TDGAVirtualCurrency.onChargeSuccess(orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoke this API to record a reward event due to some conditions reached, eg. obtain resources, reward by game, topup without purchasing record and so on
     *
     * @param virtualCurrencyAmount float: virtual currency amount
     * @param reason                String: reason
     */
    public static void onReward(float virtualCurrencyAmount, String reason) {
        // A failure here is only printed, and no reward is recorded.
        try {
            TDGAVirtualCurrency.onReward(virtualCurrencyAmount, reason);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoke this API when an item is paid by virtual currency
     *
     * @param item                      String: item identifier
     * @param itemNumber                int: quantity
     * @param priceInVirtualCurrency    float: the price of item
     */
    public static void onPurchase(String item, int itemNumber,
                                  float priceInVirtualCurrency) {
        // A failure here is only printed, and the purchase is not recorded.
        try {
            TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoke this API when some item is consumed
     *
     * @param item      String: item identifier
     * @param itemNumber int: quantity
     */
    public static void onUse(String item, int itemNumber) {
        // A failure here is only printed, and the use is not recorded.
        try {
            TDGAItem.onUse(item, itemNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get device id.
     */
    public static String getDeviceID() {
        // The result is an empty string when the lookup throws, so callers cannot tell a failure
        // from an empty id.
        String deviceID = "";
        try {
            deviceID = TalkingDataGA.getDeviceId(Cocos2dxActivity.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceID;
    }

    /**
     * get device system name.
     */
    static String getDeviceSystem() {
        // This is a fixed value that does not depend on the device.
        return "Android";
    }

    /**
     * get device system version.
     */
    static String getDeviceSystemVersion() {
        // The API level as a decimal string; level 30 gives "30".
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * get device brand.
     */
    static String getBrand() {
        String brand = "";
        try {
            brand = android.os.Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brand;
    }

    /**
     * get device brand and model.
     */
    static String getDeviceModel() {
        String modelInfo = "";
        try {
            String brand = android.os.Build.BRAND;
            String model = android.os.Build.MODEL;
            // Brand and model joined by one space, so brand "X" and model "Y 2" give "X Y 2".
            modelInfo = brand + " " + model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelInfo;
    }

    /**
     * get app package name.
     */
    static String getAppPackageName() {
        // Unlike the other getters, this has no try block, so any exception from the context
        // reaches the caller.
        return Cocos2dxActivity.getContext().getPackageName();
    }

    /**
     * get app version number.
     */
    static String getAppVersion() {
        // This default is returned only when the package lookup throws NameNotFoundException.
        // Other exceptions reach the caller.
        String versionName = "1.0.00";
        try {
            PackageInfo info = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
            // Whatever versionName the package reports is returned as is, replacing the default.
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return versionName;
    }
}
