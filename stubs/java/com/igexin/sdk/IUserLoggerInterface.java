// A plain stand-in for the Getui push service's logger hook, written from the app's calls.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
