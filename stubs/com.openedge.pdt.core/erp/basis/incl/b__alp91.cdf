/* b__alp91.cdf: user exit definitions of custom level C (stand-in ERP) */
&ANALYZE-SUSPEND _UIB-CODE-BLOCK _CUSTOM _MAIN-BLOCK Include
