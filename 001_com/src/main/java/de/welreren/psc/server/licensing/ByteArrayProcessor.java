package de.welreren.psc.server.licensing;

/**
 * This class parses sets of instructions stored within byte-arrays and
 * manipulates these byte-arrays according to the instruction set. The
 * instruction set, i.e. the program, is passed as a byte-array to
 * {@link #wickleAb(byte[])} and is then executed sequentially.<br>
 * <br>
 *
 * The instruction set is defined as follows (offsets are relative to the
 * current instruction, shorts are stored low byte first):<br>
 * <p>
 * <ul  style="{list-style-position: inside; list-style: none; padding: 5px;}">
 *  <li>-101: kopiere(source-offset:short, length:short, destination-offset:short);</li>
 *  <li>-67: verschiebe(source-offset:short, length:short, target-offset:short);</li>
 *  <li>-15: drehe_um(offset:short, length:short);</li>
 *  <li>3: gib_aus(offset:short, length:short);</li>
 *  <li>50: gehe(offset:short);</li>
 *  <li>88: loesche(offset:short, length:short);</li>
 *  <li>89: addiere(offset:short, summand:byte);</li>
 *  <li>99: multipliziere(offset:short, multiplicand:byte);</li>
 *  <li>120: vertausche(offset1:short, offset2:short);</li>
 * </ul>
 * </p>
 *
 *
 * If one of these instructions is passed it is executed, otherwise execution
 * stops and an empty array is returned. <br>
 *
 *
 * During execution the instruction set is manipulated as well: when bytes are
 * deleted, the space will be occupied by bytes behind this deleted bytes. <br>
 *
 * The result of the instruction set execution is returned to the caller. <br>
 *
 *
 */
public class ByteArrayProcessor {

    private ByteArrayProcessor() {
    }

    /**
     * Read position in program. Each instruction adds its offsets to the value pc has when that
     * instruction starts. Both static fields are shared by every call, and wickleAb resets them on
     * entry.
     */
    private static int pc = 0;

    /**
     * Working copy of the program. Instructions rewrite, shrink or reorder it while it runs.
     */
    private static byte[] program = null;

    /**
     * Runs the program passed as an argument.
     *
     * @param theProgram
     *            A byte-array that contains the program to be executed.
     * @return The bytes selected by the output instruction or an empty array
     *         if an invalid instruction has been detected
     */
    public static byte[] wickleAb(byte[] theProgram) {
        // Works on a copy, so the caller's array is never altered even though instructions write
        // into program.
        program = new byte[theProgram.length];
        System.arraycopy(theProgram, 0, program, 0, theProgram.length);
        pc = 0;

        while (true) {
            // An offset that reaches outside program throws ArrayIndexOutOfBoundsException, and
            // nothing here catches it.
            switch (program[pc]) {
            case 120:
                vertausche();
                break;
            case 99:
                multipliziere();
                break;
            case 88:
                loesche();
                break;
            case 89:
                addiere();
                break;
            case 3:
                return gib_aus();
            case -101:
                kopiere();
                break;
            case -15:
                drehe_um();
                break;
            case 50:
                gehe();
                break;
            case -67:
                verschiebe();
                break;
            default:
                System.out.println("Illegal instruction!");
                System.out.print("--> Program = [ ");
                for (int count = 0; count < program.length; count++) {
                    System.out.print(program[count]);
                    if (count < program.length - 1) {
                        System.out.print(", ");
                    }
                }
                System.out.println("]");
                System.out.println("--> PC = " + pc);
                return new byte[0];
            }
        }
    }

    /**
     * Ends the run by returning amount bytes starting at pc + offset. A negative amount throws
     * NegativeArraySizeException.
     */
    private static byte[] gib_aus() {
        short offset = bytesToShort(program[pc + 1], program[pc + 2]);
        short amount = bytesToShort(program[pc + 3], program[pc + 4]);
        byte[] result = new byte[amount];
        System.arraycopy(program, pc + offset, result, 0, amount);
        return result;

    }

    /**
     * Jumps relative to the jump instruction itself, so a negative offset goes backwards.
     */
    private static void gehe() {
        short offset = bytesToShort(program[pc + 1], program[pc + 2]);
        pc += offset;
    }

    /**
     * Removes amount bytes at pc + offset, so program shrinks and later bytes move down. pc then
     * points at the first surviving byte at or after the old pc + 5. For example, offset 2 with
     * amount 10 leaves pc at pc + 2, and offset 2 with amount 1 leaves it at pc + 4.
     */
    private static void loesche() {
        short offset = bytesToShort(program[pc + 1], program[pc + 2]);
        short amount = bytesToShort(program[pc + 3], program[pc + 4]);
        byte[] buffer = new byte[program.length - amount];
        System.arraycopy(program, 0, buffer, 0, pc + offset);
        System.arraycopy(program, pc + offset + amount, buffer, pc + offset, program.length - (pc + offset + amount));
        program = buffer;
        if (pc + 5 > pc + offset) {
            pc = pc + 5 - Math.min(amount, pc + 5 - (pc + offset));
        } else {
            pc += 5;
        }
    }

    /**
     * Adds the signed operand byte, and the sum wraps to a byte: 127 + 1 gives -128. The
     * instruction is 4 bytes long.
     */
    private static void addiere() {
        short offset = bytesToShort(program[pc + 1], program[pc + 2]);
        program[pc + offset] = (byte) (program[pc + offset] + program[pc + 3]);
        pc += 4;
    }

    /**
     * Multiplies by the signed operand byte and keeps only the low 8 bits: 16 * 16 gives 0.
     */
    private static void multipliziere() {
        short offset = bytesToShort(program[pc + 1], program[pc + 2]);
        program[pc + offset] = (byte) (program[pc + offset] * program[pc + 3]);
        pc += 4;
    }

    private static void vertausche() {
        short offset1 = bytesToShort(program[pc + 1], program[pc + 2]);
        short offset2 = bytesToShort(program[pc + 3], program[pc + 4]);
        byte temp = program[pc + offset1];
        program[pc + offset1] = program[pc + offset2];
        program[pc + offset2] = temp;
        pc += 5;
    }

    /**
     * Copies forward one byte at a time, so a destination overlapping the source further on reads
     * bytes it has already copied. Source 0, destination 1, length 3 writes the first byte three
     * times.
     */
    private static void kopiere() {
        short offsetSource = bytesToShort(program[pc + 1], program[pc + 2]);
        short amount = bytesToShort(program[pc + 3], program[pc + 4]);
        short offsetSink = bytesToShort(program[pc + 5], program[pc + 6]);
        for (int count = 0; count < amount; count++) {
            program[pc + offsetSink + count] = program[pc + offsetSource + count];
        }
        pc += 7;
    }

    /**
     * Swaps the block of amountSource bytes at offsetSource with the bytes between its end and
     * offsetTarget, which move in front of it. With source 7, length 10 and target 18, the byte at
     * 17 goes to 7 and the block moves to 8..17.
     */
    private static void verschiebe() {
        short offsetSource = bytesToShort(program[pc + 1], program[pc + 2]);
        short amountSource = bytesToShort(program[pc + 3], program[pc + 4]);
        short offsetTarget = bytesToShort(program[pc + 5], program[pc + 6]);
        short offsetCounterBlock = (short) (offsetSource + amountSource);
        short amountCounterBlock = (short) (offsetTarget - offsetSource - amountSource);
        byte[] buffer = new byte[amountSource + amountCounterBlock];
        System.arraycopy(program, pc + offsetCounterBlock, buffer, 0, amountCounterBlock);
        System.arraycopy(program, pc + offsetSource, buffer, amountCounterBlock, amountSource);
        System.arraycopy(buffer, 0, program, pc + offsetSource, amountSource + amountCounterBlock);
        // If this move shifted the byte after this 7-byte instruction, pc follows it. Inside the
        // block it moves forward by the counter block length, and inside the counter block it
        // moves back by amountSource.
        if ((pc + 7 > pc + offsetSource) && (pc + 7 < (pc + offsetSource + amountSource))) {
            pc += 7 + amountCounterBlock;
        } else if ((pc + 7 >= (pc + offsetSource + amountSource)) && (pc + 7 < (pc + offsetTarget))) {
            pc += 7 - amountSource;
        } else {
            pc += 7;
        }
    }

    /**
     * Reverses amount bytes in place, and with an odd amount the middle byte stays. Offset 2 with
     * amount 3 swaps pc + 2 and pc + 4.
     */
    private static void drehe_um() {
        short offset1 = bytesToShort(program[pc + 1], program[pc + 2]);
        short amount = bytesToShort(program[pc + 3], program[pc + 4]);
        short offset2 = (short) (offset1 + amount - 1);
        for (int count = 0; count < (amount / 2); count++) {
            byte temp = program[pc + offset1 + count];
            program[pc + offset1 + count] = program[pc + offset2 - count];
            program[pc + offset2 - count] = temp;
        }
        pc += 5;
    }

    /**
     * Reads two bytes as an unsigned low-byte-first value, then narrows it to a signed short. (5,
     * 0) gives 5, and (-1, -1) gives 65535, which reads as -1.
     */
    private static short bytesToShort(byte byte1, byte byte2) {
        int temp1 = 0;
        int temp2 = 0;
        temp1 = (byte1 >= 0 ? byte1 : 256 + byte1);
        temp2 = (byte2 >= 0 ? byte2 : 256 + byte2);
        return (short) (temp1 + (256 * temp2));
    }

    /**
     * Runs a fixed sample program and prints the bytes it returns.
     */
    public static void main(String[] args) {
        byte[] theProgram = new byte[] { -67, 7, 0, 10, 0, 18, 0, 5, 0, 6, 0, -101, 0, 5, 0, 9, -15, -15, 32, 0, 3, 23, 120, 0, 12, 0, 0, 13, 0, -1, 55, -2, 19, 89, 33, 0, 127, 16, 15, 0, 123, 88, 8, 0, 3, 0, 50, 99, 0, 99, 8, 0, -120, 5, 0, 3, 0, 1, 78, -123, 55, -1, 8, 2, 3, 88, 122, -1, 5, 0, 50, -13, -1 };

        byte[] result = wickleAb(theProgram);
        System.out.println("Result (contains " + result.length + " bytes): ");
        System.out.print("[ ");
        for (int count = 0; count < result.length; count++) {
            System.out.print(result[count]);
            if (count < result.length - 1) {
                System.out.print(", ");
            }
        }
        System.out.println("]");

    }

}
