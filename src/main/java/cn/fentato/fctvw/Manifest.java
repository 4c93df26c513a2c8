/*
 * Exposes a custom permission name as a compile-time string constant.
 */
package cn.fentato.fctvw;

public final  class  Manifest	
{	
    public static final  class  permission {
		public static final String	JPUSH_MESSAGE	= "cn.fentato.fctvw.permission.JPUSH_MESSAGE";
		 
    }
}
