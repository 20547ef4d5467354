// A plain stand-in for Diooto's DiootoConfig (image viewer), written from the app's calls.
package net.moyokoo.diooto.config;

public class DiootoConfig {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
}
