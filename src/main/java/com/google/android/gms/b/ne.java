package com.google.android.gms.b;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.o;

import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ne {
  /**
   * Empty array passed to toArray so each loop below walks a snapshot and can remove entries from
   * the set while iterating.
   */
  private static final ma.a<?, ?>[] b = new ma.a[0];
  
  private final Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> d;
  /**
   * Weak keys let a call drop out once nothing else holds it. The synchronized wrapper serializes
   * each single add, remove or toArray.
   */
  final Set<ma.a<?, ?>> a = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
  // Never assigned, so finished calls are not reported to a client.
  private final o f = null;
  
  private final
  b c = new b()
  {
    @Override
    public void a(ma.a<?, ?> call)
    {
      ne.this.a.remove(call);
      if ((call.a() != null) && (ne.this.f != null)) {
        ne.this.f.a(call.a());
      }
      // The listener fires only when the last tracked call has been removed.
      if ((ne.this.e != null) && (ne.this.a.isEmpty())) {
        ne.this.e.a();
      }
    }
  };
  private c e = null;
  
  public ne(com.google.android.gms.common.api.a.d<?> key, com.google.android.gms.common.api.a.f client)
  {
    this.d = new android.support.v4.util.ArrayMap<>();
    this.d.put(key, client);
  }
  
  public ne(Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> clients)
  {
    this.d = clients;
  }
  
  /**
   * A death link is made only while the binder is alive. linkToDeath throws RemoteException if the
   * binder has already died, so that path is handled the same way as a dead or null binder.
   */
  private static void a(ma.a<?, ?> call, o client, IBinder binder) {
    if (call.f()) {
      call.a(new a(call, client, binder));
    } else if ((binder != null) && (binder.isBinderAlive())) {
      a cleanup = new a(call, client, binder);
      call.a(cleanup);
      try
      {
        binder.linkToDeath(cleanup, 0);
      } catch (RemoteException e) {
        call.g();
        if (client != null) client.a(call.a());
      }
    } else {
      call.a((b) null);
      call.g();
      if (client != null) client.a(call.a());
    }
  }
  
  public void a() {
    // Every call first loses its b callback, so removal here does not also run the listener in c.
    for (ma.a call : this.a.toArray(b)) {
      call.a((b) null);
      if (call.a() == null) {
        if (call.h()) {
          this.a.remove(call);
        }
      }
      else {
        call.d();
        o client = null;
        
        a(call, client, 
          this.d.get(call
          .b()).j());
        this.a.remove(call);
      }
    }
  }
  
  <A extends com.google.android.gms.common.api.a.c> void a(ma.a<? extends g, A> call)
  {
    this.a.add(call);
    call.a(this.c);
  }
  
  /**
   * If nothing is pending, the listener runs at once. It is then kept and runs again whenever the
   * set empties.
   */
  public void a(c listener)
  {
    if (this.a.isEmpty()) {
      listener.a();
    }
    this.e = listener;
  }
  
  public void a(PrintWriter writer) {
    writer.append(" mUnconsumedApiCalls.size()=").println(this.a.size());
  }
  
  public void b()
  {
    ma.a[] calls = this.a.toArray(b);
    for (ma.a call : calls)
      call.d(new Status(8, "The connection to Google Play services was lost"));
  }
  
  public boolean c()
  {
    ma.a[] calls = this.a.toArray(b);
    for (ma.a call : calls) {
      if (!call.f()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Holds only weak references, so it never keeps the call, client or binder alive. Completion and
   * binder death run the same cleanup, which also unlinks itself from the binder.
   */
  private static class a implements IBinder.DeathRecipient, b {
    private final WeakReference<o> b;
    private final WeakReference<ma.a<?, ?>> a;
    private final WeakReference<IBinder> c;
    
    private a(ma.a<?, ?> call, o client, IBinder binder) {
      this.b = new WeakReference<>(client);
      this.a = new WeakReference<>(call);
      this.c = new WeakReference<>(binder);
    }
    
    private void a()
    {
      ma.a call = this.a.get();
      o client = this.b.get();
      if ((client != null) && (call != null)) {
        client.a(call.a());
      }
      IBinder binder = this.c.get();
      if (binder != null)
        binder.unlinkToDeath(this, 0);
    }
    
    @Override
    public void a(ma.a<?, ?> call)
    {
      a();
    }
    
    @Override
    public void binderDied()
    {
      a();
    }
  }
  
  interface b {
    void a(ma.a<?, ?> call);
  }
  
  interface c {
    void a();
  }
}
