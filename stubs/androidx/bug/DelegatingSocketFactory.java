// Stands in for androidx.bug.DelegatingSocketFactory (no registry serves it): a SocketFactory that delegates and lets subclasses configure each socket.
package androidx.bug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

public class DelegatingSocketFactory extends SocketFactory {
  private final SocketFactory delegate;

  public DelegatingSocketFactory(SocketFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public Socket createSocket() throws IOException {
    return configureSocket(delegate.createSocket());
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return configureSocket(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
    return configureSocket(delegate.createSocket(host, port, localAddress, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return configureSocket(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return configureSocket(delegate.createSocket(address, port, localAddress, localPort));
  }

  /** Called with every socket this factory creates; returns the socket to hand out. */
  protected Socket configureSocket(Socket socket) throws IOException {
    return socket;
  }
}
