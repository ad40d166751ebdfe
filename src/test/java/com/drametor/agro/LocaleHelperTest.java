package com.drametor.agro;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.drametor.agro.utility.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocaleHelperTest {

    @Test
    public void chosenLanguageIsKeptAndAppliedOnTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        LocaleHelper.setLocale(context, "pa");

        Context wrapped = LocaleHelper.wrapWithLanguage(context, "hi");

        assertEquals("pa", LocaleHelper.getLanguage(context));
        assertEquals("pa", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
