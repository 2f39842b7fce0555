/*
 * Checks the export offered by the home screen's three-dot menu. Each test seeds debts through the
 * base class and enters MainActivity. It then uses exportar to move the ViewPager to a page and
 * pick a pop-up menu option, and reads the file written under Downloads/<app name>/ through
 * archivo. The CSV test reads the file as UTF-8 lines, and the Excel test opens it with Apache POI
 * HSSF. entrarConDeudas seeds the same three debts and then enters, so any extra debt must be
 * seeded before it is called.
 */
package com.raldalix.controldedeudas;

import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raldalix.controldedeudas.activities.MainActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// Trabajo 18: el menu de los tres puntos del inicio exporta CSV o Excel a Descargas/<nombre de la app>/
@RunWith(RobolectricTestRunner.class)
public class ExportarTest extends PruebaApp {

    // Desde "Me deben", CSV: solo lo que me deben, una linea por deuda; los textos van entre comillas
    @Test
    public void exportarCsvDeLoQueMeDeben() throws Exception {
        // The comma inside "Rosa, Ana" lets the CSV line prove that quoting keeps the name in one
        // field. It is seeded before entrarConDeudas so it is present when the app loads.
        deuda("Rosa, Ana", "5", true, "PENDIENTE");
        MainActivity main = entrarConDeudas();
        exportar(main, 0, 0);
        assertEquals(texto(R.string.reporte_generado), ShadowToast.getTextOfLatestToast());
        List<String> lineas = Files.readAllLines(archivo("Me debe.csv").toPath(), StandardCharsets.UTF_8);
        // The header plus Luis and Rosa, the two pending debts on the "Me deben" side. Maria is on
        // the other side and Pedro is paid, so neither appears.
        assertEquals(3, lineas.size());
        assertTrue(lineas.get(0).startsWith(texto(R.string.nombre) + "," + texto(R.string.celular) + ","));
        // Text fields are quoted, while the date, the payment-date placeholder and the state are
        // written bare.
        assertEquals("\"Luis\",\"0991234567\",\"Prestamo de Luis\",\"$100.00\",\"$100.00\",01/12/2026,DESCONOCIDO,PENDIENTE", lineas.get(1));
        assertEquals("\"Rosa, Ana\",\"0991234567\",\"Prestamo de Rosa, Ana\",\"$5.00\",\"$5.00\",01/12/2026,DESCONOCIDO,PENDIENTE", lineas.get(2));
    }

    // Desde "Yo debo", Excel: el archivo "Le debo" con lo que yo debo, no lo que me deben
    @Test
    public void exportarExcelDeLoQueDebo() throws Exception {
        MainActivity main = entrarConDeudas();
        exportar(main, 1, 1);
        // Only the "Le debo" file may appear, so the option on page 1 must not also write the "Me
        // debe" file.
        assertFalse(archivo("Me debe.xls").exists());
        try (HSSFWorkbook libro = new HSSFWorkbook(new FileInputStream(archivo("Le debo.xls")))) {
            Sheet hoja = libro.getSheetAt(0);
            // The header row plus Maria. Pedro is on the same side but paid, so he is left out.
            assertEquals(2, hoja.getPhysicalNumberOfRows());
            assertEquals(texto(R.string.nombre), hoja.getRow(0).getCell(1).getStringCellValue());
            Row fila = hoja.getRow(1);
            // With a delta of 0, the first data cell must hold exactly the number 1.
            assertEquals(1, fila.getCell(0).getNumericCellValue(), 0);
            assertEquals("Maria", fila.getCell(1).getStringCellValue());
            assertEquals("$50.00", fila.getCell(4).getStringCellValue());
            assertEquals("$50.00", fila.getCell(5).getStringCellValue());
            assertEquals("PENDIENTE", fila.getCell(8).getStringCellValue());
        }
    }

    private MainActivity entrarConDeudas() {
        deuda("Luis", "100", true, "PENDIENTE");
        deuda("Maria", "50", false, "PENDIENTE");
        deuda("Pedro", "10", false, "PAGADO");
        return entrar();
    }

    /** Toca los tres puntos de la pagina del inicio y luego la opcion del menu. */
    private void exportar(MainActivity main, int pagina, int opcion) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(pagina);
        esperar();
        String titulo = texto(pagina == 0 ? R.string.me_deben : R.string.yo_debo);
        // The pager keeps neighbouring pages as children too, so the page is found by its title
        // rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View hoja = pager.getChildAt(i);
            if (((TextView) hoja.findViewById(R.id.item_nombre)).getText().toString().equals(titulo))
                hoja.findViewById(R.id.Btres_puntos).performClick();
        }
        esperar();
        // The menu is a PopupWindow, so it is fetched from the application shadow as the latest
        // one shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView opciones = menu.getContentView().findViewById(com.skydoves.powermenu.R.id.power_menu_listView);
        // opcion serves as child index, position and id. As these tests use it, 0 exports CSV and
        // 1 exports Excel.
        opciones.performItemClick(opciones.getChildAt(opcion), opcion, opcion);
        esperar();
        // The menu closing confirms that the click reached the item.
        assertFalse(menu.isShowing());
    }

    private File archivo(String nombre) {
        // Resolves Downloads/<app name>/nombre, so a different app_name string changes the
        // expected path as well.
        File descargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return new File(new File(descargas, texto(R.string.app_name)), nombre);
    }
}
