/*
 * Builds Pkt packets with PktOpt options, checks their little-endian byte layout, and parses them
 * back with Pkt.wrap. It also feeds wrap malformed copies that it must refuse with null. The last
 * test sends a packet over a loopback socket pair in three writes to check that recvFromSocket
 * resumes a partial read on the same Pkt. ping builds a one-option packet, and with makes
 * single-byte corruptions of it.
 */
package cn.com.zalviza.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The "PL" packets the client and the video server exchange. */
@RunWith(RobolectricTestRunner.class)
public class PktTest {

    @Test
    public void encodesLittleEndianAndParsesBack() {
        Pkt pkt = new Pkt();
        // clear is called before any option is added, and getBuffer only after finish, the order
        // every builder in this file keeps.
        pkt.clear();
        pkt.setType((short) 510);
        pkt.setParam((short) 3);
        PktOpt width = new PktOpt();
        width.setOptUint16(201, (short) 640);
        pkt.addOpt(width);
        PktOpt stream = new PktOpt();
        stream.setOptString(223, "cam-1");
        pkt.addOpt(stream);
        PktOpt config = new PktOpt();
        config.setOptBin(231, new byte[]{7, 8, 9}, 0, 3);
        pkt.addOpt(config);
        PktOpt lat = new PktOpt();
        lat.setOptDouble(239, 39.9);
        pkt.addOpt(lat);
        PktOpt codec = new PktOpt();
        codec.setOptInt32(209, -5);
        pkt.addOpt(codec);
        pkt.finish();
        byte[] b = pkt.getBuffer();

        // The header is 12 bytes: the magic PL, a version byte of 1, the option count, the type
        // and param shorts, then the total length as an int.
        ByteBuffer le = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("PL", new String(b, 0, 2));
        assertEquals(1, b[2]);
        assertEquals(5, b[3]);
        assertEquals(510, le.getShort(4));
        assertEquals(3, le.getShort(6));
        // Each option carries an 8-byte header (its length, then its packed types), so the total
        // is 12 + (8+2) + (8+5+1) + (8+3) + (8+8) + (8+4) = 75 bytes.
        assertEquals(12 + 10 + 14 + 11 + 16 + 12, le.getInt(8));
        assertEquals(b.length, le.getInt(8));
        // option: its whole length, then the data type (5, uint16) in the high byte over the option type
        assertEquals(10, le.getInt(12));
        assertEquals((5 << 24) | 201, le.getInt(16));
        assertEquals(640, le.getShort(20));
        // a string keeps its terminating zero; a double goes big-endian
        assertEquals(14, le.getInt(22));
        // The string option starts at 22, after the 10-byte uint16 option, so its 14th byte, 22 +
        // 13, is the terminating zero after cam-1.
        assertEquals(0, b[22 + 13]);
        // The double option starts at 47 (22 + 14 + 11) and its data 8 bytes later; a ByteBuffer
        // wrapped without an order reads big-endian.
        assertEquals(39.9, ByteBuffer.wrap(b, 47 + 8, 8).getDouble(), 0);

        Pkt p = Pkt.wrap(b, 0, b.length);
        assertNotNull(p);
        assertEquals(510, p.getType());
        assertEquals(3, p.getParam());
        assertEquals(5, p.getOptCount());
        assertEquals(640, p.getOptByAppType(201).getDataUint16());
        assertEquals(5, p.getOptByAppType(201).getDataType());
        assertEquals("cam-1", p.getOptByAppType(223).getDataAstring());
        assertArrayEquals(new byte[]{7, 8, 9}, p.getOptByAppType(231).getDataBin());
        // The int32 set to -5 reads back as -5 through getDataUint, so the sign survives the round
        // trip.
        assertEquals(-5, p.getOptByAppType(209).getDataUint());
        // An option type that was never added yields null.
        assertNull(p.getOptByAppType(202));
    }

    @Test
    public void refusesMalformedPackets() {
        // ping(77) is 24 bytes: the 12-byte header and one 12-byte uint32 option at offset 12.
        byte[] good = ping(77);
        assertNotNull(Pkt.wrap(good, 0, good.length));
        // Each case changes one thing from the good packet: 11 bytes cut the header, byte 0 breaks
        // the magic, byte 2 the version, and byte 3 claims two options where only one fits.
        assertNull("shorter than a header", Pkt.wrap(good, 0, 11));
        assertNull("magic", Pkt.wrap(with(good, 0, 'X'), 0, good.length));
        assertNull("version", Pkt.wrap(with(good, 2, 2), 0, good.length));
        assertNull("more options than bytes", Pkt.wrap(with(good, 3, 2), 0, good.length));
        byte[] b = good.clone();
        // The option length at offset 12 is set to 13, one byte past the 12 that remain, and then
        // to 7, below the option's own 8-byte header.
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).putInt(12, 13);
        assertNull("option longer than the packet", Pkt.wrap(b, 0, b.length));
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).putInt(12, 7);
        assertNull("option shorter than its header", Pkt.wrap(b, 0, b.length));
        b = good.clone();
        // The total length field at offset 8 is set one byte over 5 MiB, the limit this case
        // checks.
        ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).putInt(8, 5 * 1024 * 1024 + 1);
        assertNull("over 5 MiB", Pkt.wrap(b, 0, b.length));
    }

    @Test
    public void parsesAPacketInsideALargerBuffer() {
        byte[] b = ping(77);
        // The packet sits at offset 5 of a larger array, so wrap must read from the given offset
        // and stop at the given length.
        byte[] datagram = new byte[5 + b.length];
        System.arraycopy(b, 0, datagram, 5, b.length);
        Pkt p = Pkt.wrap(datagram, 5, b.length);
        assertNotNull(p);
        assertEquals(508, p.getType());
        assertEquals(77, p.getOptByAppType(2).getDataUint());
    }

    @Test
    public void receivesAPacketArrivingInPieces() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open()) {
            server.bind(new InetSocketAddress("127.0.0.1", 0));
            try (SocketChannel client = SocketChannel.open(server.getLocalAddress());
                 SocketChannel peer = server.accept()) {
                // 0x01020304 has four different bytes, so a value read in the wrong byte order
                // would not match.
                byte[] b = ping(0x01020304);
                Pkt pkt = new Pkt();
                // The 24 bytes arrive as 7, then 9 (ending 4 bytes into the option), then the last
                // 8; the asserted returns are 7, then 4, then 0 once the packet is whole.
                peer.write(ByteBuffer.wrap(b, 0, 7));
                assertEquals("part of the header", 7, pkt.recvFromSocket(client, pkt));
                peer.write(ByteBuffer.wrap(b, 7, 9));
                assertEquals("rest of the header and part of the body", 4, pkt.recvFromSocket(client, pkt));
                peer.write(ByteBuffer.wrap(b, 16, b.length - 16));
                assertEquals("whole", 0, pkt.recvFromSocket(client, pkt));
                assertEquals(508, pkt.getType());
                assertEquals(0x01020304, pkt.getOptByAppType(2).getDataUint());

                // The same Pkt is cleared before reuse; a second magic byte of X makes
                // recvFromSocket return -2.
                pkt.clear();
                peer.write(ByteBuffer.wrap(with(b, 1, 'X')));
                assertEquals("bad header", -2, pkt.recvFromSocket(client, pkt));
            }
        }
    }

    private static byte[] ping(int value) {
        Pkt pkt = new Pkt();
        pkt.clear();
        pkt.setType((short) 508);
        PktOpt opt = new PktOpt();
        opt.setOptUint32(2, value);
        pkt.addOpt(opt);
        pkt.finish();
        // The buffer is cloned here, so changes made later by with or by the caller do not reach
        // the Pkt.
        return pkt.getBuffer().clone();
    }

    private static byte[] with(byte[] b, int index, int value) {
        byte[] copy = b.clone();
        copy[index] = (byte) value;
        return copy;
    }
}
