// Stand-in for the platform SDK (com.oasis.sdk): the currencies of a payment.
package com.oasis.sdk;

public enum CurrencyCode {
	USD, CNY
}
