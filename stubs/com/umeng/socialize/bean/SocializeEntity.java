// Stand-in for the Umeng socialize entity handed to share listeners (carries nothing here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
