/*
 * Tests the static TDManager helpers by what the analytics SDK writes under the log tag
 * TalkingDataGA. Each test first launches BlackTemple, which starts the SDK, and recorded drops
 * that first entry so that only the helpers' own calls are compared.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;

import com.galvitia.blacktemple.BlackTemple;
import com.galvitia.blacktemple.BlackTempleTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game calls TDManager once the activity has been created. */
@RunWith(RobolectricTestRunner.class)
public class TDManagerTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(BlackTemple.class).setup();
    }

    /** What the analytics SDK recorded after it was started. */
    private static List<String> recorded() {
        List<String> events = BlackTempleTest.logs("TalkingDataGA");
        return events.subList(1, events.size());
    }

    /** The only test that sets an account, so none is set when it begins. */
    @Test
    public void accountSettersApplyOnlyAfterSetAccount() {
        // No account is set yet, so this level must record nothing.
        TDManager.setLevel(3);
        TDManager.setAccount("p1");
        TDManager.setAccountType(1);
        // Type 1 maps to REGISTERED; 9 maps to no type and records nothing.
        TDManager.setAccountType(9);
        TDManager.setAccountName("Ann");
        TDManager.setLevel(5);
        // Gender 2 records FEMALE and 0 records MALE.
        TDManager.setGender(2);
        TDManager.setGender(0);
        TDManager.setAge(30);
        TDManager.setGameServer("s1");
        assertEquals(List.of("setAccount p1", "account p1 type REGISTERED", "account p1 name Ann", "account p1 level 5",
                "account p1 gender FEMALE", "account p1 gender MALE", "account p1 age 30", "account p1 server s1"),
                recorded());
    }

    @Test
    public void virtualCurrencyIsRecorded() {
        // Amounts are floats in the record, so 60 reads 60.0 and the reward 5 reads 5.0.
        TDManager.onChargeRequest("o1", "gems", 2.5f, "USD", 60, "google");
        TDManager.onChargeSuccess("o1");
        TDManager.onReward(5, "daily");
        assertEquals(List.of("onChargeRequest o1 gems 2.5 USD 60.0 google", "onChargeSuccess o1", "onReward 5.0 daily"),
                recorded());
    }

    @Test
    public void itemsAreRecorded() {
        // The count stays an int, while the price 30 reads 30.0.
        TDManager.onPurchase("sword", 2, 30);
        TDManager.onUse("sword", 1);
        assertEquals(List.of("onPurchase sword 2 30.0", "onUse sword 1"), recorded());
    }

    @Test
    public void deviceAndAppFacts() {
        assertFalse(TDManager.getDeviceID().isEmpty());
        assertEquals(TDManager.getDeviceID(), TDManager.getDeviceID());
        assertEquals("Android", TDManager.getDeviceSystem());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), TDManager.getDeviceSystemVersion());
        assertEquals(TDManager.getBrand() + " " + Build.MODEL, TDManager.getDeviceModel());
        assertEquals("com.galvitia.blacktemple", TDManager.getAppPackageName());
        assertEquals("1.0.0", TDManager.getAppVersion());
    }
}
