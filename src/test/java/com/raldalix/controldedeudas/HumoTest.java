package com.raldalix.controldedeudas;

import com.raldalix.controldedeudas.activities.MainActivity;
import com.raldalix.controldedeudas.fragments.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HumoTest extends PruebaApp {
    @Test
    public void entra() {
        deuda("Luis", "50", true, "PENDIENTE");
        MainActivity main = entrar();
        assertTrue(pantalla(main) instanceof FragmentMain);
        assertEquals(50f, main.TOTAL_ME_DEBE, 0.001);
    }
}
