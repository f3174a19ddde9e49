/*
 * Checks that start-up publishes the app as PsApplication's instance and as LocaleUtils' context,
 * and that an AnalyticsTracker event lands in the tracker's recorded hits.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.welvelix.common.AnalyticsTracker;
import com.welvelix.common.LocaleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PsApplicationTest {

	@Test
	public void startSetsUpContextAndTracker() {
		assertSame(RuntimeEnvironment.getApplication(), PsApplication.getInstance());
		assertSame(PsApplication.getInstance(), LocaleUtils.getContext());
		// Hits recorded during start-up are skipped by reading from the earlier size onward.
		int before = AnalyticsTracker.getTracker().hits.size();
		AnalyticsTracker.getInstance().trackEvent("Lock", "Unlock", "Pin", 1);
		assertEquals("Unlock", AnalyticsTracker.getTracker().hits.get(before).get("action"));
	}
}
