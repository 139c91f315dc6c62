/*
 * BackgroundTask with no input, Integer progress, and a caller-chosen result type.
 */
package com.sydatix.thirdparty.login;

import com.cymetro.common.support.BackgroundTask;

public abstract class ApiResultTask<RESULT> extends BackgroundTask<Void, Integer, RESULT> {
}
