/*
 * Plain holder pairing a timestamp with the packet it orders.
 */
package cn.com.zalviza.core;

/**
 * A packet queued by FileCache until it can be written in timestamp order.
 */
final class DataChunk {
	int ts;
	Pkt pkt;
}
