// Stand-in for the Baidu location SDK options (SDK not available); the stand-in client ignores them.
package com.baidu.location;

public class LocationClientOption {
    public int scanSpan;
    public boolean[] flags = new boolean[7];

    public void setScanSpan(int scanSpanMillis) { scanSpan = scanSpanMillis; }
    public void a(boolean on) { flags[0] = on; }
    public void b(boolean on) { flags[1] = on; }
    public void c(boolean on) { flags[2] = on; }
    public void d(boolean on) { flags[3] = on; }
    public void e(boolean on) { flags[4] = on; }
    public void f(boolean on) { flags[5] = on; }
    public void g(boolean on) { flags[6] = on; }
}
