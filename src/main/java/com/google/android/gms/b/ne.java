/*
 * Tracks pending calls of type ma.a in a synchronized set with weak keys, so an entry drops out
 * once nothing else holds it. Calls join through the package-level a(call), which also gives each
 * call a callback that removes it and fires the c listener when the set becomes empty. a()
 * detaches and releases every pending call, linking a Cleanup to the client's binder where
 * possible. b() fails all pending calls with a lost-connection status, and c() reports whether any
 * call has f() false.
 */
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
  private static final ma.a<?, ?>[] EMPTY_CALLS = new ma.a[0];
  
  private final Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> clients;
  /**
   * Loops always iterate over toArray snapshots, because callbacks remove entries from this set
   * while a loop runs.
   */
  final Set<ma.a<?, ?>> a = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
  // Never assigned, so finished calls are not reported to a result store.
  private final o resultStore = null;
  
  private final
  b callback = new b()
  {
    @Override
    public void a(ma.a<?, ?> call)
    {
      // Removal comes before the empty check, so the listener sees the set without this call and
      // runs on each completion that leaves the set empty.
      ne.this.a.remove(call);
      if ((call.a() != null) && (ne.this.resultStore != null)) {
        ne.this.resultStore.a(call.a());
      }
      if ((ne.this.listener != null) && (ne.this.a.isEmpty())) {
        ne.this.listener.a();
      }
    }
  };
  private c listener = null;
  
  /**
   * The single-client form wraps the pair in a new ArrayMap; the map form stores the given map
   * itself, so later changes to that map are seen here.
   */
  public ne(com.google.android.gms.common.api.a.d<?> key, com.google.android.gms.common.api.a.f client)
  {
    this.clients = new android.support.v4.util.ArrayMap<>();
    this.clients.put(key, client);
  }
  
  public ne(Map<com.google.android.gms.common.api.a.d<?>, com.google.android.gms.common.api.a.f> clients)
  {
    this.clients = clients;
  }
  
  /**
   * There are three paths. When call.f() is true, only a Cleanup is attached. Otherwise a live
   * binder gets the Cleanup both as the call's callback and as a death recipient; if linking
   * throws, g() runs on the call and the store is told. With no live binder, the callback is
   * cleared and g() runs at once.
   */
  private static void release(ma.a<?, ?> call, o resultStore, IBinder binder) {
    if (call.f()) {
      call.a(new Cleanup(call, resultStore, binder));
    } else if ((binder != null) && (binder.isBinderAlive())) {
      Cleanup cleanup = new Cleanup(call, resultStore, binder);
      call.a(cleanup);
      try
      {
        binder.linkToDeath(cleanup, 0);
      } catch (RemoteException e) {
        call.g();
        if (resultStore != null) resultStore.a(call.a());
      }
    } else {
      call.a((b) null);
      call.g();
      if (resultStore != null) resultStore.a(call.a());
    }
  }
  
  public void a() {
    // Every call first loses its callback, so removal here does not also run the listener.
    for (ma.a call : this.a.toArray(EMPTY_CALLS)) {
      call.a((b) null);
      // A call whose a() is null is dropped only when h() returns true; otherwise it stays in the
      // set.
      if (call.a() == null) {
        if (call.h()) {
          this.a.remove(call);
        }
      }
      else {
        call.d();
        o resultStore = null;
        
        // Requires a client registered under call.b(), because the binder comes from that client's
        // j().
        release(call, resultStore, 
          this.clients.get(call
          .b()).j());
        this.a.remove(call);
      }
    }
  }
  
  <A extends com.google.android.gms.common.api.a.c> void a(ma.a<? extends g, A> call)
  {
    // The call enters the set before it gets the callback that will later remove it.
    this.a.add(call);
    call.a(this.callback);
  }
  
  public void a(c listener)
  {
    // With nothing pending the listener fires at once, and it is also stored for the next time the
    // set becomes empty.
    if (this.a.isEmpty()) {
      listener.a();
    }
    this.listener = listener;
  }
  
  public void a(PrintWriter writer) {
    writer.append(" mUnconsumedApiCalls.size()=").println(this.a.size());
  }
  
  public void b()
  {
    ma.a[] calls = this.a.toArray(EMPTY_CALLS);
    for (ma.a call : calls)
      call.d(new Status(8, "The connection to Google Play services was lost"));
  }
  
  public boolean c()
  {
    ma.a[] calls = this.a.toArray(EMPTY_CALLS);
    for (ma.a call : calls) {
      // Returns true at the first call whose f() is false; an empty set gives false.
      if (!call.f()) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Holds only weak references, so it never keeps the call, result store or binder alive. Completion and
   * binder death run the same cleanup, which also unlinks itself from the binder.
   */
  private static class Cleanup implements IBinder.DeathRecipient, b {
    private final WeakReference<o> resultStoreRef;
    private final WeakReference<ma.a<?, ?>> callRef;
    private final WeakReference<IBinder> binderRef;
    
    private Cleanup(ma.a<?, ?> call, o resultStore, IBinder binder) {
      this.resultStoreRef = new WeakReference<>(resultStore);
      this.callRef = new WeakReference<>(call);
      this.binderRef = new WeakReference<>(binder);
    }
    
    /**
     * Either reference may already be cleared: the store is told about the call only when both
     * remain, and unlinking is skipped once the binder is gone.
     */
    private void cleanUp()
    {
      ma.a call = this.callRef.get();
      o resultStore = this.resultStoreRef.get();
      if ((resultStore != null) && (call != null)) {
        resultStore.a(call.a());
      }
      IBinder binder = this.binderRef.get();
      if (binder != null)
        binder.unlinkToDeath(this, 0);
    }
    
    @Override
    public void a(ma.a<?, ?> call)
    {
      cleanUp();
    }
    
    @Override
    public void binderDied()
    {
      cleanUp();
    }
  }
  
  interface b {
    void a(ma.a<?, ?> call);
  }
  
  interface c {
    void a();
  }
}
