/*
 * Adapts a writable NIO channel into both an OutputStream and a WritableByteChannel. Each
 * ByteBuffer write goes to the sink's doIO, and the sink's writeBuffer override writes to the
 * wrapped channel. Byte-array writes wrap the array and loop until the buffer is drained. Closing
 * the stream closes the channel first and then the sink.
 */
package com.ss.android.message.push.connection.channel;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.WritableByteChannel;

public class ChannelOutputStream extends OutputStream implements WritableByteChannel {
  private static class ChannelSink extends ChannelIO {
    
    WritableByteChannel channel;
    
    ChannelSink(WritableByteChannel writableByteChannel) throws IOException {
      // The cast requires the channel to also be a SelectableChannel; a plain WritableByteChannel
      // throws ClassCastException here.
      super((SelectableChannel) writableByteChannel);
      this.channel = writableByteChannel;
    }

    @Override
    int writeBuffer(ByteBuffer byteBuffer) throws IOException {
      return this.channel.write(byteBuffer);

    }
  }

  private ChannelSink sink;
  
  public ChannelOutputStream(WritableByteChannel writableByteChannel) throws IOException {
    ChannelIO.checkChannel(writableByteChannel);
    this.sink = new ChannelSink(writableByteChannel);
  }
  
  public ChannelOutputStream(Socket socket) throws IOException {
    // Socket.getChannel() returns a channel only for sockets created through a SocketChannel;
    // other sockets yield null.
    this(socket.getChannel());
  }
  
  @Override
  public void write(int i) throws IOException {
    // Only the low 8 bits are kept, as OutputStream requires, so 0x1FF is written as 0xFF.
    write(new byte[]{(byte) i}, 0, 1);
  }

  @Override
  public void write(byte[] data, int off, int len) throws IOException {
    ByteBuffer buf = ByteBuffer.wrap(data, off, len);
    // A single channel write may take only part of the buffer, so this repeats until nothing
    // remains; a negative count is treated as a closed stream.
    while (buf.hasRemaining()) {
      try {
        if (write(buf) < 0) {
          throw new IOException("The stream is closed");
        }
      } catch (IOException e) {
        // The sink is closed only when this call already wrote some bytes: with len 10 and 4
        // written, remaining is 6 and the sink closes. A failure before any progress leaves it
        // open.
        if (len > buf.remaining()) {
          sink.close();
        }
        throw e;
      }
    }
  }

  @Override
  public synchronized void close() throws IOException {
    sink.channel.close();
    sink.close();
  }

  @Override
  public boolean isOpen() {
    return sink.isOpen();
  }

  @Override
  public int write(ByteBuffer src) throws IOException {
    return sink.doIO(src);
  }

}
