/*
 * Declares one String-returning call taking an id, user name, update text and target address.
 */
package com.sydatix.datamanager.network.hessian;

import com.cymetro.common.obfuscate.KeepMember;

@KeepMember
public interface LoadDataService {

    public String addLoadData(int id, String userName, String update, String targetAddress);

}
