/*
 * Runs NDACSnetinfo.main with System.out redirected into a buffer and checks the printed text. One
 * test plays a device on local UDP port 4244: it receives the broadcast command, sends two replies
 * and waits for the tool, which runs on its own thread. The other test checks the messages printed
 * for bad arguments.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.junit.Test;

public class NDACSnetinfoTest {
  static {
    System.setProperty("ndacs.address", "127.0.0.1");
  }

  static String run(String... args) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // Autoflush makes each println reach the buffer straight away.
    System.setOut(new PrintStream(buffer, true));
    try {
      NDACSnetinfo.main(args);
    } finally {
      // Restored in finally, so an exception from main does not leave output captured for later
      // tests.
      System.setOut(out);
    }
    return buffer.toString();
  }

  @Test
  public void broadcastsCommandAndPrintsEveryReply() throws Exception {
    // Bound before the tool thread starts, so the command datagram has a listener when it is sent.
    try (DatagramSocket device = new DatagramSocket(4244, InetAddress.getByName("127.0.0.1"))) {
      device.setSoTimeout(10000);
      // A one-element array, because the lambda can only capture effectively final locals.
      String[] printed = new String[1];
      Thread tool = new Thread(() -> {
        try {
          printed[0] = run("all", "10.1.2.*", "255.255.0.0");
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      });
      tool.start();
      DatagramPacket command = new DatagramPacket(new byte[256], 256);
      device.receive(command);
      // The wildcard octet is expected as 0 in the address and as 170 in the same mask octet,
      // "all" as *, and the command ends in a newline and a NUL.
      assertEquals("NETINFO * 10.1.2.0 255.255.0.170\n\0",
          new String(command.getData(), 0, command.getLength()));
      for (String reply : new String[] {"5 10.1.2.37 255.255.0.0", "6 10.1.2.90 255.255.0.0"}) {
        device.send(new DatagramPacket(reply.getBytes(), reply.length(), command.getSocketAddress()));
      }
      // A bounded join, so a tool that never exits fails the next assertion instead of hanging.
      tool.join(15000);
      assertFalse(tool.isAlive());
      assertTrue(printed[0].contains("Command: NETINFO * 10.1.2.0 255.255.0.170"));
      assertTrue(printed[0].contains("Response: 5 10.1.2.37 255.255.0.0"));
      assertTrue(printed[0].contains("Response: 6 10.1.2.90 255.255.0.0"));
    }
  }

  @Test
  public void reportsBadArguments() throws Exception {
    assertTrue(run("5", "10.0.0.1").contains("Exception java.lang.Exception: Not enought parameters"));
    assertTrue(run("5", "10.0.*.1", "255.255.255.0").contains("Cannot randomize subnet"));
    assertTrue(run("5", "10.0.0.256", "255.255.255.0").contains("Parameter bounds"));
  }
}
