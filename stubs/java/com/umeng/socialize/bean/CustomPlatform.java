// Stand-in for Umeng share CustomPlatform (a share-board entry of a handler's own): a type only; no share board is shown here.
package com.umeng.socialize.bean;

public class CustomPlatform {
}
