/*
 * Exercises the pieces behind the main screen's drawer, header and currency picker on a plain
 * Activity, with no server. setUp builds the activity and initialises StoreSharedPreference with
 * it, since every test then reads or writes preferences. The adapters are driven by creating and
 * binding holders by hand and clicking their views, and the results are checked on the views, the
 * collected callbacks, the preferences and the DTOs. The image and guest user tables are used
 * through their database classes directly.
 */
package com.ixteza.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteza.LoginActivity;
import com.ixteza.library.adapter.CurrencySelectionListAdapter;
import com.ixteza.library.adapter.NavigationDrawerBaseAdapter;
import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.database.ImageDataBase;
import com.ixteza.library.dto.CurrencyDTO;
import com.ixteza.library.dto.GuestUserDTO;
import com.ixteza.library.dto.NavigationDTO;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.views.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules under the main screen's drawer, header and currency picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before any preference call in the tests.
        StoreSharedPreference.init(activity);
    }

    @Test
    public void drawerIconRoundTripsThroughTheImageTable() {
        // An 8 by 6 red bitmap; after the round trip, width, height and the pixel at (3,3) must
        // match, so the stored bytes decode back to the same image.
        Bitmap icon = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        ImageDataBase imageDataBase = new ImageDataBase(activity);
        imageDataBase.addImage("Offers", icon);

        // A second ImageDataBase instance reads the row back, which shows the icon was stored
        // rather than held by the writing object.
        List<NavigationDTO> images = new ImageDataBase(activity).getAllImages();
        assertEquals(1, images.size());
        assertEquals("Offers", images.get(0).getImageName());
        Bitmap stored = ImageDataBase.getImage(images.get(0).getImage());
        assertEquals(8, stored.getWidth());
        assertEquals(6, stored.getHeight());
        assertEquals(Color.RED, stored.getPixel(3, 3));

        // clearTables leaves getAllImages empty.
        imageDataBase.clearTables();
        assertTrue(imageDataBase.getAllImages().isEmpty());
    }

    @Test
    public void drawerRowTapReportsItsPositionAndSelectionToggles() {
        final List<Integer> clicked = new ArrayList<>();
        // Three rows; the one at position 1 has an empty name and binds with its item row hidden,
        // and "Chat" is at position 2.
        List<NavigationDTO> rows = Arrays.asList(new NavigationDTO("Home", null, null, false, true, false),
                new NavigationDTO("", null, null, true, true, false), new NavigationDTO("Chat", null, null, false, true, true));
        // The click listener is clicked::add, so each tap records the adapter position it reports.
        NavigationDrawerBaseAdapter adapter = new NavigationDrawerBaseAdapter(activity, rows, clicked::add);
        LinearLayout parent = new LinearLayout(activity);
        // The first toggle selects position 2 before binding, and the chat row then binds in bold;
        // the second toggle below clears it again.
        adapter.toggleSelection(2);

        // Both holders are created with view type 0 and differ only by the position they are bound
        // to.
        NavigationDrawerBaseAdapter.NavigationBaseViewHolder divider = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(divider, 1);
        assertEquals(android.view.View.GONE, divider.lrNavigationItem.getVisibility());
        NavigationDrawerBaseAdapter.NavigationBaseViewHolder chat = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(chat, 2);
        assertEquals(Typeface.BOLD, chat.tvNavigationName.getTypeface().getStyle());
        chat.lrNavigationItem.performClick();
        assertEquals(Arrays.asList(2), clicked);

        adapter.toggleSelection(2);
        assertFalse(adapter.isSelected(2));
    }

    @Test
    public void choosingACurrencyMakesItTheOneInUse() {
        // The stored rate reply is where the adapter finds the rate for the chosen code: EUR gives
        // 0.9.
        StoreSharedPreference.putString("pref_currency_response", "{\"rates\":{\"USD\":1,\"EUR\":0.9}}");
        List<CurrencyDTO> currencies = Arrays.asList(new CurrencyDTO("USD", "$", true), new CurrencyDTO("EUR", "€", false));
        CurrencySelectionListAdapter adapter = new CurrencySelectionListAdapter(activity, currencies);
        CurrencySelectionListAdapter.CurrencyViewHolder holder = adapter.createViewHolder(new LinearLayout(activity), 0);
        adapter.bindViewHolder(holder, 1);

        // One click on the EUR row stores its code, symbol and rate and moves the selected flag
        // from USD to EUR in the same list.
        holder.lrCurrency.performClick();

        assertEquals("EUR", StoreSharedPreference.getString("pref_currency_locale", ""));
        assertEquals("€", StoreSharedPreference.getString("pref_currency_symbol", ""));
        assertEquals(0.9, Double.parseDouble(StoreSharedPreference.getString("pref_currency_rate", "")), 0.0001);
        assertFalse(currencies.get(0).isSelected());
        assertTrue(currencies.get(1).isSelected());
    }

    @Test
    public void drawerHeaderNamesTheCustomerOrAsksToLogIn() {
        // LoginClass is the screen the signed-out header opens; without it the tap has no target.
        MainBaseActivity.LoginClass = LoginActivity.class;
        LinearLayout header = new LinearLayout(activity);
        TextView name = new TextView(activity);
        // Signed out: the name shows the login and sign-up label, and a header tap starts
        // LoginActivity with login_from_type 0 (the -1 default proves the extra is present).
        StoreSharedPreference.putBoolean("LoginStatus", false);
        LayoutViewUtils.setHeaderData(activity, header, name, new ImageView(activity), Activity.class);
        assertEquals(activity.getString(R.string.label_login_signup_caps), name.getText().toString());
        header.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("login_from_type", -1));

        // Signed in: the header looks up the guest user row whose id matches the stored id c1 and
        // shows the first and last name joined by a space.
        new GuestUserDataBase(activity).addData(new GuestUserDTO("c1", "Asha", "Rao", "", "9876543210", "", ""));
        StoreSharedPreference.putString("id", "c1");
        StoreSharedPreference.putBoolean("LoginStatus", true);
        LayoutViewUtils.setHeaderData(activity, header, name, new ImageView(activity), Activity.class);
        assertEquals("Asha Rao", name.getText().toString());
    }
}
