// Stand-in for Google Play's in-app billing service interface: WhFish only declares a field of it.
package com.android.vending.billing;

public interface IInAppBillingService {
}
