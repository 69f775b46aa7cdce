/*
 * Resolves the host of a URL string (params[0]) on a background thread, then stores the address
 * through DnsLookupUtil with the constructor's context; a failed lookup yields null, which
 * storeDnsCache ignores.
 */
package com.linecorp.linetv.common.dns;

import android.content.Context;
import android.os.AsyncTask;

import java.net.InetAddress;

public class DnsLookupTask extends AsyncTask{

	private Context context = null;

	@Override
	protected void onPreExecute() {}

	@Override
	protected Object doInBackground(Object... params) {
		return resolveHost((String) params[0]);//return InetAddress
	}
	@Override
	protected void onPostExecute(Object result) {
		storeResult((InetAddress) result);
	}
	public DnsLookupTask(Context context){ this.context = context;}

	protected InetAddress resolveHost(String... dns) {
		return DnsLookupUtil.getIpByHostName(dns[0]);
	}
	protected void storeResult(InetAddress result) {
		DnsLookupUtil.storeDnsCache(context, result);
	}
}
