// Stand-in for the Google Mobile Ads SDK, which no registry here serves and this app switches
// off: a plain request that carries nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public static class Builder {
		/**
		 * The extras are ignored here, unlike the SDK, whose request carries them.
		 */
		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
