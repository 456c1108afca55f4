/*
 * In debug builds only, throws an Error naming both versions when the given target string differs
 * from the hard-coded core version; release builds skip the check.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.util.SysUtil;

public final class IMCoreVersionChecker {

	public static final void checkCoreVersion(String target){
		if (SysUtil.isDebug()){
           if (!"1.9.5".equals(target)){
        	   throw new Error("错误提示: IMCore.jar 版本不匹配,当前版本为:1.9.5, 请获取目标版本:" + target);
           }
		}
	}
}
