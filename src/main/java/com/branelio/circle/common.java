/*
 * Loads shared lookup data into static fields: type definitions from WebApi and pay accounts from
 * WebApi_Money. Both requests are asynchronous, so readers see null until their callbacks run; a
 * failed type request resets type_defines to null, while a failed pay-account request keeps the
 * previous value.
 */
package com.branelio.circle;

import com.branelio.circle.netutil.netcallback;
import com.branelio.circle.webapi.WebApi;
import com.branelio.circle.webapi.WebApi_Money;
import com.branelio.circle.webapi.type_define;

public class common {
	public static type_define type_defines; 

	public static WebApi_Money.payaccountinfo[] payaccountinfo;
	
	static public void initialize()
	{
		WebApi.getTypeDefines(new netcallback<type_define>() {

			@Override
			public void OnResult(int errorCode, String error,
					type_define sc) {
				if (errorCode == 0)
				{
					type_defines = sc;
				}
				else 
					type_defines = null;
			}
		});
		WebApi_Money.getPayAccount(new netcallback<WebApi_Money.payaccountresponse>() {
			
			@Override
			public void OnResult(int errorCode, String error,
					WebApi_Money.payaccountresponse result) {
				if (errorCode == 0 && result != null)
				{
					if (result.response.errorcode == 0)
					{
						payaccountinfo = result.payaccountinfo;
					}
				}
			}
		});
	}

}
