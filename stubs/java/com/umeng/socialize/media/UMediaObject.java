// Stand-in for Umeng share UMediaObject (anything a share can carry): the marker interface of share contents and images.
package com.umeng.socialize.media;

public interface UMediaObject {
}
