// Stand-in for ShareSDK's Platform: names the platform a share went to; the real service is not rebuilt here.
package cn.sharesdk.framework;

public class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
