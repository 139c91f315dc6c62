// Stand-in for MobTools (com.mob.tools, served by no registry): the request whose responses the
// handlers read; the app calls none of its members.
package com.mob.tools.response;

public class HttpTask {
}
